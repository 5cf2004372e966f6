/*
 * Adapts a list of PurchaseProductItem objects to purchase_row views, showing each title and
 * price, and turns a tap on a row's image button into a ListView item click. The adapter keeps its
 * own reference to the list passed in and reads rows from it, and getItemAll returns that same
 * list.
 */
package jp.co.belralor.android.app.kntr.traditional.Purchase;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.List;

import jp.co.belralor.android.app.kntr.R;

public class PurchaseItemAdapter extends ArrayAdapter<PurchaseProductItem>
{
	private List<PurchaseProductItem> items;
	private LayoutInflater inflater;

	public PurchaseItemAdapter(Context context, int textViewResourceId, List<PurchaseProductItem> objects)
	{
		super(context, textViewResourceId, objects);
		
		items = objects;
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	
	public List<PurchaseProductItem> getItemAll()
	{
		return items;
	}
	
	@Override
	public View getView(final int position, View convertView, final ViewGroup parent)
	{
		final View itemView;
		// Recycled rows are reused; a row is inflated only when convertView is null.
		if (convertView == null)
		{
			convertView = inflater.inflate(R.layout.purchase_row, null);
		}
		
		PurchaseProductItem item = items.get(position);
		
		// A null item leaves the recycled row's previous texts in place.
		if (item != null)
		{
			TextView text;
			text = (TextView)convertView.findViewById(R.id.purchase_row_coin);
			text.setText(item.get_title());
			
			text = (TextView)convertView.findViewById(R.id.purchase_row_yen);
			text.setText(item.get_price());
		}
		
		itemView = convertView;
		
		ImageView btn = (ImageView)convertView.findViewById(R.id.purchase_row_btn);
		// The listener is set again on every bind, so a recycled row forwards its current
		// position: position 2 under one header view clicks list position 3. parent must be a
		// ListView, or the cast fails.
		btn.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// The list's positions count its header rows.
				ListView list = (ListView)parent;
				list.performItemClick(itemView, position + list.getHeaderViewsCount(), 0);
			}
		});

		return convertView;
	}

	@Override
	public PurchaseProductItem getItem(int position)
	{
		return items.get(position);
	}
	
}
