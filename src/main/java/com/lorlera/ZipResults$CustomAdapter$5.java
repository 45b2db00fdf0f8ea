package com.lorlera;

import android.app.Dialog;
import android.app.SearchManager;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.Scanner;

/**
 * Click handler that rebuilds the shared ZipResults.quickAction menu for this row and shows it
 * anchored at the clicked view. Here the hours dialog has only the seven day lines and no buttons.
 */
class ZipResults$CustomAdapter$5
 implements View.OnClickListener
{

 ZipResults$CustomAdapter$5( final ZipResults.CustomAdapter adapter, final ZipResults.Row row, final View view)
 {
  this.adapter = adapter;
  this.row = row;
  this.view = view;
 }

 public void onClick(final View v)
 {
  
  
  // quickAction is static and shared by all rows, so it is cleared first. Without the reset, items
  // from earlier clicks would pile up.
  ZipResults.quickAction.resetActionItemList();
  ZipResults.quickAction.addActionItem(ZipResults.prevItem);
        ZipResults.quickAction.addActionItem(ZipResults.nextItem);
        ZipResults.quickAction.addActionItem(ZipResults.searchItem);
        // Only the exact string "False" hides the store item. Any other value, including "false",
        // adds it. A null storeBool throws here.
        if(!row.storeBool.equals("False"))
        {
        	// Cleared and rebuilt so the store item ends up fourth, after the three common items.
        	ZipResults.quickAction.resetActionItemList();
        	ZipResults.quickAction.addActionItem(ZipResults.prevItem);
            ZipResults.quickAction.addActionItem(ZipResults.nextItem);
            ZipResults.quickAction.addActionItem(ZipResults.searchItem);
        	ZipResults.quickAction.addActionItem(ZipResults.storeItem);
        }

     //Set listener for action item clicked
        ZipResults.quickAction.setOnActionItemClickListener(new QuickAction.OnActionItemClickListener() {
            // The listener is replaced on every click, so the actions always use the row clicked
            // last.
            @Override
            public void onItemClick(QuickAction source, int pos, int actionId) {
                ZipResults.quickAction.getActionItem(pos);
                
                
                // Every id other than 1, 2 and 3 falls through to the final branch.
                if(actionId == 1)
                {
					final Dialog d = new Dialog(view.getContext());
					d.requestWindowFeature(1);
					d.setContentView(R.layout.listdialog1);
					
					TextView tv = (TextView)d.findViewById(R.id.textView8);
					tv.setText(row.storeName.trim());
					tv.setTextColor(Color.parseColor("#FFFFFF"));
					tv.setTextSize(30F);
					 tv.setBackgroundColor(Color.parseColor("#3E93CF"));
					 tv.setTypeface(null, 1);
			 
					 tv.setGravity(17);
					 ImageView iv1;
					   iv1 = (ImageView)d.findViewById(R.id.imageView1);
					   new DownloadImageTask(iv1, null).execute(new String[] {row.img});
					  
					        tv = (TextView)d.findViewById(R.id.textView2);
					         tv.setText(row.service);
						
						 tv = (TextView)d.findViewById(R.id.textView1);
						 tv.setTypeface(null, 1);
						 tv.setTextSize(20F);
						 tv = (TextView)d.findViewById(R.id.textView3);
						 tv.setTypeface(null, 1);
						 tv.setTextSize(20F);
						 tv=(TextView)d.findViewById(R.id.textView4);
						 // Row trims shop, so a whitespace-only shop gets the fallback text.
						 if(row.shop.length() != 0)
							  tv.setText(row.shop.trim());
							  else
							  {
							      tv.setText("Call for complete list of offerings.");
							  }
						
							Button b = (Button)d.findViewById(R.id.button1);
						        DownloadIcons DI = new DownloadIcons(b,view);
						     
						      
						        DI.execute(new String[] {
							            "http://images.example/upload/images/appimages/appphoneicon.png" });
								b.setText(row.country.trim());
								b.setOnClickListener(new View.OnClickListener() {
									
							            public void onClick(View v) {
							                //  "tel:123456789" 
							                Uri u = Uri.parse("tel:" + row.country);
							                 
							                // Create the intent and set the data for the 
							                // intent as the phone number.
							                Intent i = new Intent(Intent.ACTION_CALL, u);
							                 
							                // ACTION_CALL dials directly with the untrimmed
							                // row.country and needs the CALL_PHONE permission.
							                // Without it startActivity throws SecurityException.
							                view.getContext().startActivity(i);
							            }
							        });
							        
									Button b1 = (Button)d.findViewById(R.id.button2);
									b1.setOnClickListener(new View.OnClickListener() 
									{
									    public void onClick(View v) 
									    {
									        d.cancel();
									    }
									    
									});    
									d.show();
					
                }
                
                
              else   if(actionId == 2)
                {
                    
                    // Any exception while building the hours dialog shows the toast instead. This
                    // includes NoSuchElementException when storeTimes has fewer than seven
                    // '#'-separated entries. The dialog is shown last, so a failed parse shows
                    // nothing half-filled.
                    try
                    {
                    Scanner scan = new Scanner(row.storeTimes);
                    scan.useDelimiter("#");
                        // This dialog has no close button. It relies on the default cancelable
                        // behaviour, such as the back key.
                        Dialog dd = new Dialog(view.getContext());
                        dd.requestWindowFeature(1);
                        dd.setContentView(R.layout.listdialog);
                        
                        TextView tv = (TextView)dd.findViewById(R.id.textView8);
                        tv.setText(row.storeName.trim());
                        tv.setTextColor(Color.parseColor("#FFFFFF"));
                        tv.setTextSize(30F);
                         tv.setBackgroundColor(Color.parseColor("#3E93CF"));
                         tv.setTypeface(null, 1);
                 
                         tv.setGravity(17);
                        ImageView iv1;
                   iv1 = (ImageView)dd.findViewById(R.id.imageView1);
                   new DownloadImageTask(iv1, null).execute(new String[] {row.img});  
                         
                         
                         
                        tv = (TextView)dd.findViewById(R.id.textView1);
                        // Tokens are consumed in order from Monday to Sunday. Entries past the
                        // seventh are ignored.
                        tv.setText("Mo: "+ scan.next().trim());
                        tv = (TextView)dd.findViewById(R.id.textView2);
                        tv.setText("Tu: "+ scan.next().trim());
                               tv = (TextView)dd.findViewById(R.id.textView3);
                               tv.setText("We: "+ scan.next().trim());
                        tv = (TextView)dd.findViewById(R.id.textView4);
                        tv.setText("Th: "+ scan.next().trim());
                                tv = (TextView)dd.findViewById(R.id.textView5);
                                tv.setText("Fr: "+scan.next().trim());
                                  tv = (TextView)dd.findViewById(R.id.textView6);
                        tv.setText("Sa: "+ scan.next().trim());
                                    tv = (TextView)dd.findViewById(R.id.textView7);
                                    tv.setText("Su: "+scan.next().trim());
                        
									dd.show();
                    }
                    catch(Exception ex)
                    {
                    	
                    	Toast toast = Toast.makeText(v.getContext(), "No hours listed for this location.", Toast.LENGTH_LONG);
                    	
                        // This local view shadows the row's view field for the rest of the catch
                        // block.
                        View view = toast.getView();
                        
                        //Sets the background colour of the Toast
                        view.setBackgroundColor(Color.RED);
                        toast.setGravity(Gravity.CENTER, 0, 0);
                        //Gets the TextView from the Toast so it can be editted
                        TextView text = (TextView) view.findViewById(android.R.id.message);
                        text.setTextSize(25);
                        toast.show();
                    }
                        
                }
                else if(actionId == 3)
                {
                    
                    Intent it = new Intent(Intent.ACTION_WEB_SEARCH);
                    // row.web is passed untrimmed.
                    it.putExtra(SearchManager.QUERY, row.web);
                    view.getContext().startActivity(it);
                    
                    
                }
                else //Store 
                {
                    
                    // A whitespace-only store counts as empty. A null store throws.
                    if(row.store.trim().length() != 0)
                    {
                    Intent it = new Intent(Intent.ACTION_WEB_SEARCH);
                    it.putExtra(SearchManager.QUERY, row.store.trim());
                           view.getContext().startActivity(it);
                    }
                    else
                    {
                    	Toast toast = Toast.makeText(view.getContext(), "No URL found", Toast.LENGTH_LONG);
                    	View vueToast = toast.getView();
                        
                        //Sets the background colour of the Toast
                        vueToast.setBackgroundColor(Color.RED);
                        toast.setGravity(Gravity.CENTER, 0, 0);
                        //Gets the TextView from the Toast so it can be editted
                        TextView text = (TextView) vueToast.findViewById(android.R.id.message);
                         text.setTextSize(25);
                         toast.show();
                    }
                }
                
            }
        });
        // Shown only after the items and listener are set, anchored at the clicked view.
        ZipResults.quickAction.show(v);
 }

 final ZipResults.CustomAdapter adapter;
 private final ZipResults.Row row;
 private final View view;
}
