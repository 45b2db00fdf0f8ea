package com.lorlera;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

/**
 * Directions button of the all-info dialog: a map query of the store's street and place.
 */
class ZipResults$CustomAdapter$3$1
 implements View.OnClickListener
{

 ZipResults$CustomAdapter$3$1( ZipResults$CustomAdapter$3 dialog, View view, ZipResults.Row row)
 {
  this.dialog = dialog;
  this.view = view;
  this.row = row;
 }

 public void onClick(View arg0)
 {
  Intent itn = new Intent(Intent.ACTION_VIEW,
    Uri.parse("geo:0,0?q=" + row.streetAdress + " " + row.location + row.region));
  view.getContext().startActivity(itn);
 }

 final ZipResults$CustomAdapter$3 dialog;
 private final View view;
 private final ZipResults.Row row;
}
