package com.lorlera;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

/**
 * Phone button of the all-info dialog: calls the store.
 */
class ZipResults$CustomAdapter$3$2
 implements View.OnClickListener
{

 ZipResults$CustomAdapter$3$2( ZipResults$CustomAdapter$3 dialog, ZipResults.Row row)
 {
  this.dialog = dialog;
  this.row = row;
 }

 public void onClick(View arg0)
 {
  Uri u = Uri.parse("tel:" + row.country.trim());
  arg0.getContext().startActivity(new Intent(Intent.ACTION_CALL, u));
 }

 final ZipResults$CustomAdapter$3 dialog;
 private final ZipResults.Row row;
}
