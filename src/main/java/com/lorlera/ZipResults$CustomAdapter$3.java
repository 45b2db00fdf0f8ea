package com.lorlera;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import java.util.Scanner;

/**
 * Click handler for one result row. Each click builds and shows a new dialog with the row's name,
 * four buttons, seven daily times, services and offerings.
 */
class ZipResults$CustomAdapter$3 
 implements View.OnClickListener
{

 ZipResults$CustomAdapter$3( ZipResults.CustomAdapter adapter, ZipResults.Row row, View view)
 {
  this.adapter = adapter;
  this.row = row;
  this.view = view;
 }

 public void onClick(View arg0)
 {
  final Dialog dd = new Dialog(arg0.getContext());
  // Feature 1 drops the title bar. Window features must be requested before setContentView, or the
  // platform throws.
  dd.requestWindowFeature(1);
  dd.setContentView(R.layout.spec);
     String title = this.row.storeName.toString().trim();
  Button b1 = (Button)dd.findViewById(R.id.button1);
  b1.setText("Directions");
   b1.setOnClickListener( new ZipResults$CustomAdapter$3$1(this, view, row));
  Button b2 = (Button)dd.findViewById(R.id.button2);
  // The button is labelled with the trimmed row.country; its click is handled by the $3$2
  // listener.
  b2.setText(this.row.country.toString().trim());
  b2.setOnClickListener( new ZipResults$CustomAdapter$3$2(this, row));
  Button b3 = (Button)dd.findViewById(R.id.button3);
  b3.setText("Website");
  b3.setOnClickListener( new View.OnClickListener() {

   public void onClick(View arg0)
   {
    Intent it = new Intent("android.intent.action.WEB_SEARCH");
    it.putExtra("query", row.web.trim());
    view.getContext().startActivity(it);
   }

  });
  Button b4 = (Button)dd.findViewById(R.id.button4);
  b4.setText("Return");
  b4.setOnClickListener( new View.OnClickListener() {

   public void onClick(View arg0)
   {
    dd.cancel();
   }

  });
  // storeTimes holds the seven daily opening times separated by '#'
  int i = 0;
  TextView txt1;
  // Exactly seven tokens are read, one per pass, into textView1 to textView7 in order. Fewer than
  // seven throws NoSuchElementException, which nothing here catches, so the dialog is never shown.
  // Tokens past the seventh are ignored.
  for(Scanner scan = new Scanner(this.row.storeTimes.toString().trim()); i < 7; i++)
  {
   String times = "";
   int abc0 = R.id.textView1;
   int abc1 = R.id.textView2;
   int abc2 = R.id.textView3;
   int abc3 = R.id.textView4;
   int abc4 = R.id.textView5;
   int abc5 = R.id.textView6;
   int abc6 = R.id.textView7;
   // The delimiter only has to be set before the first next(). Setting it again on later passes
   // changes nothing.
   scan.useDelimiter("#");
   if(i == 0)
    times = scan.next().toString().trim();
   if(i == 1)
    times = scan.next().toString().trim();
   if(i == 2)
    times = scan.next().toString().trim();
   if(i == 3)
    times = scan.next().toString().trim();
   if(i == 4)
    times = scan.next().toString().trim();
   if(i == 5)
    times = scan.next().toString().trim();
   if(i == 6)
    times = scan.next().toString().trim();
   if(i == 0)
   {
    txt1 = (TextView)dd.findViewById(abc0);
    times = (new StringBuilder()).append(times).toString();
    txt1.setText(times);
   }
   if(i == 1)
   {
    txt1 = (TextView)dd.findViewById(abc1);
    times = (new StringBuilder()).append(times).toString();
    txt1.setText(times);
   }
   if(i == 2)
   {
    txt1 = (TextView)dd.findViewById(abc2);
    times = (new StringBuilder()).append(times).toString();
    txt1.setText(times);
   }
   if(i == 3)
   {
    txt1 = (TextView)dd.findViewById(abc3);
    times = (new StringBuilder()).append(times).toString();
    txt1.setText(times);
   }
   if(i == 4)
   {
    txt1 = (TextView)dd.findViewById(abc4);
    times = (new StringBuilder()).append(times).toString();
    txt1.setText(times);
   }
   if(i == 5)
   {
    txt1 = (TextView)dd.findViewById(abc5);
    times = (new StringBuilder()).append(times).toString();
    txt1.setText(times);
   }
   if(i == 6)
   {
    txt1 = (TextView)dd.findViewById(abc6);
    times = (new StringBuilder()).append(times).toString();
    txt1.setText(times);
   }
  }

  TextView txt = (TextView)dd.findViewById(R.id.textView9);
     
     String servs = this.row.service.toString().trim();
   int abc0 = R.id.textView8;
   int abc1 = R.id.textView10;
  txt.setText(servs);
  txt = (TextView)dd.findViewById(abc0);
  txt.setTypeface(null, 1);
  txt.setTextSize(20F);
  txt = (TextView)dd.findViewById(abc1);
  txt.setTypeface(null, 1);
  txt.setTextSize(20F);
  txt = (TextView)dd.findViewById(R.id.textView11);
  
     
      String ttttt = this.row.shop.toString().trim();

  // The value is trimmed before the test, so a whitespace-only shop also gets the fallback text.
  if(ttttt.length() != 0)
  {

      txt.setText(ttttt.trim());
  }
  else
  {
      txt.setText("Call for complete list of offerings.");
  }

  txt = (TextView)dd.findViewById(R.id.textView12);
  txt.setText(title);
  txt.setTextColor(Color.parseColor("#FFFFFF"));
  // Header styling: 30sp white text on blue, bold (style 1), centred (gravity 17).
  txt.setTextSize(30F);
  txt.setBackgroundColor(Color.parseColor("#3E93CF"));
  txt.setTypeface(null, 1);
  
  txt.setGravity(17);
  
  // Shown only after every view is filled, so an exception above leaves no dialog on screen.
  dd.show();
 }

 final ZipResults.CustomAdapter adapter;
 private final ZipResults.Row row;
 private final View view;
}
