package com.valvinix.ajerurerjsamovil;

import android.content.Context;
import android.widget.ArrayAdapter;

import java.util.List;

/**
 * ProductosActivity's list of "CODE  |  NAME" rows, filtered as the search box types.
 */
public class CustomAdapter extends ArrayAdapter<String> {

    public CustomAdapter(Context context, List<String> lineas) {
        super(context, android.R.layout.simple_list_item_1, lineas);
    }
}
