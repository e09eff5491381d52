/*
 * Feeds a list of address records into a wheel picker. The base text adapter inflates
 * area_list_item for each row and puts the text from getItemText into tv_new_address_item, which
 * here is the record's region name. A null list gives an empty wheel.
 */
package com.jalnevo.ynf.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.jalnevo.ynf.R;
import com.jalnevo.ynf.data.AddressDataModel;

import java.util.List;

import kankan.wheel.widget.adapters.AbstractWheelTextAdapter;

public class AddressWheelAdapter extends AbstractWheelTextAdapter {
	
	private List<AddressDataModel> addresses;
	
	public AddressWheelAdapter(Context context, List<AddressDataModel> addresses) {
        super(context,R.layout.area_list_item, NO_RESOURCE);
        this.addresses = addresses;
        setItemTextResource(R.id.tv_new_address_item);
    }
	
	@Override
    public View getItem(int index, View cachedView, ViewGroup parent) {
        View view = super.getItem(index, cachedView, parent);
        
        return view;
    }

	@Override
	public int getItemsCount() {
		if(addresses != null){
			return addresses.size();
		} else {
			return 0;
		}
	}

	@Override
	protected CharSequence getItemText(int index) {
		if(addresses != null){
			AddressDataModel address = addresses.get(index);
			if(address != null){
				return address.getRegion_name();
			}
		} 
		// A null list, or a null record at this index, gives a blank row instead of an exception.
		return "";
		
	}

}
