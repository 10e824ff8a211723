/*
 * Dialog holding a list and a cancel image that closes it. onCreate inflates the layout, widens
 * the window to full width, binds the public listview field and then calls doSetlistview, which is
 * empty here.
 */
package com.alrano.ordermeal.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.ListView;

import com.alrano.ordermeal.R;

public class redListDialog extends Dialog implements OnClickListener {

	 private LayoutInflater factory;
	 public ListView listview;

	public redListDialog(Context context) {
		    super(context,R.style.MyDialogStyle);
	        factory = LayoutInflater.from(context);
	    }
	    public redListDialog(Context context, int theme) {
	        super(context, theme);
	        factory = LayoutInflater.from(context);
	    }

	    @Override
	    protected void onCreate(Bundle savedInstanceState) {
	        super.onCreate(savedInstanceState);
	        setContentView(factory.inflate(R.layout.newdialog3, null));
	        // Set after setContentView so the window spans the full width while its height follows
	        // the content.
	        getWindow().setLayout(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
	        listview=(ListView) findViewById(R.id.listview);
	        ImageView cancel_back=(ImageView) findViewById(R.id.cancel_back);
	        cancel_back.setOnClickListener(this);
	        // listview is assigned just above, so an override can set its adapter here. Before
	        // onCreate runs, the field is null.
	        doSetlistview();
	  }           

	    public void doSetlistview() {
			
		}
	    @Override
	    public void onClick(View v) {
		  switch (v.getId()) {
		 
		  case R.id.cancel_back:
			   this.dismiss();
			   break;
		
		  default:
			break;
		   }
	    }
}
