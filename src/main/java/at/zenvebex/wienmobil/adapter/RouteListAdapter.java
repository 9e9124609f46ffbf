/*
 * Builds route search results. SimpleAdapter fills the mapped fields. getView then tags the row
 * with its position, sets the wait time as spannable text, and rebuilds a horizontal strip of step
 * badges. The strip comes from two parallel item lists: "transitStep" for labels and
 * "transitTypeStep" for TransportType values. A badge background is picked by vehicle type first,
 * then by underground-line substring. The label "Fuß" becomes a walking icon, "six" becomes a
 * "Sit" badge, and any other label becomes a text badge. A ">" arrow separates consecutive badges.
 */
package at.zenvebex.wienmobil.adapter;

import android.content.Context;
import android.text.Spanned;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import at.zenvebex.wienmobil.R;
import at.zenvebex.wienmobil.database.TransportType;
import at.zenvebex.wienmobil.social.AppUtils;
import at.zenvebex.wienmobil.ui.TextViewPlus;

import java.util.List;
import java.util.Map;

public class RouteListAdapter extends SimpleAdapter {
	private List<? extends Map<String, ?>> items;
	private Context context;

	public RouteListAdapter(Context context, List<? extends Map<String, ?>> items,
			int resource, String[] from, int[] to) {
		super(context, items, resource, from, to);
		
		this.items = items;
		this.context = context;
	}

	/**
	 * Wraps the white walking drawable in a centred container that carries the chosen badge
	 * background, sized to the given pixel width and height.
	 */
	private View createWalkIcon(int width, int height, int backgroundRes) {

		LinearLayout lin = new LinearLayout(context);
		lin.setLayoutParams(new LayoutParams(width, height));
		lin.setGravity(Gravity.CENTER);
		lin.setBackgroundResource(backgroundRes);

		// A 2dp inset, converted to pixels, keeps the icon off the badge edges.
		int margin = (int) AppUtils.dipToPixels(context, 2);

		ImageView v = new ImageView(context);
		v.setLayoutParams(new LayoutParams(width, height));
		v.setPadding(margin, margin, margin, margin);
		v.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
		v.setImageResource(R.drawable.ic_transport_walkingwhite);

		lin.addView(v);

		return lin;
	}

	/**
	 * Called on every getView. It first empties the container, because recycled rows still hold
	 * the previous route's badges.
	 */
	private void bindTransitSteps(int position, View v) {
		int resource;

		//create step buttons
		LinearLayout transitStepContainer = (LinearLayout)v.findViewById(R.id.route_list_item_transitstep_container);
		if(transitStepContainer != null) {
			transitStepContainer.removeAllViews();
		}
		if(((Map<String, Object>)items.get(position)).containsKey("transitStep") 
				&& transitStepContainer != null) {
			// Marks the strip with the row position so click handling on the strip can find its
			// item.
			transitStepContainer.setTag(position);
			List<String> transitStep = (List<String>)((Map<String, Object>)items.get(position)).get("transitStep");
			// Must be present and at least as long as transitStep whenever "transitStep" exists,
			// since it is read by the same index.
			List<TransportType> transitTypeStep = (List<TransportType>)((Map<String, Object>)items.get(position)).get("transitTypeStep");

			int labelWidth = (int)AppUtils.dipToPixels(context, 40);
			int labelHeight = (int)AppUtils.dipToPixels(context, 24);

			int arrowWidth = (int)AppUtils.dipToPixels(context, 16);

			// Resets the background to the round default for each step before choosing a specific
			// one.
			for(int i = 0; i < transitStep.size(); i++) {
				resource = R.drawable.transit_round_button;
			
				//first look for vehicle type
				TransportType t = transitTypeStep.get(i);
				// Type checks come before label checks. A BUS step whose label contains "U1" still
				// gets the bus badge. A label "U4" with no bus, tram or train type gets the U4
				// badge. Labels matching nothing keep the round default.
				if(t == TransportType.BUS) {
					resource = R.drawable.transit_button_bus;
				} else if (t == TransportType.TRAM) {
					resource = R.drawable.transit_button_tram;
				} else if (t == TransportType.TRAIN) {
					resource = R.drawable.transit_button_train;
				} else if(transitStep.get(i).contains("U1")) {
					resource = R.drawable.transit_button_u1;
				} else if(transitStep.get(i).contains("U2")) {
					resource = R.drawable.transit_button_u2;
				} else if(transitStep.get(i).contains("U3")) {
					resource = R.drawable.transit_button_u3;
				} else if(transitStep.get(i).contains("U4")) {
					resource = R.drawable.transit_button_u4;
				} else if(transitStep.get(i).contains("U6")) {
					resource = R.drawable.transit_button_u6;
				}
				
				// Exact, case-sensitive match; the walking icon ignores the label text and shows
				// only the drawable.
				if (transitStep.get(i).equals("Fuß")) {
					transitStepContainer.addView(createWalkIcon(labelWidth, labelHeight, resource));
				}
				else if (transitStep.get(i).equals("six")) {
					// The seat badge width is a raw 64 pixels, unlike the dp-converted sizes used
					// for the other badges.
					transitStepContainer.addView(createSeatIcon(64, labelHeight, resource));
				}
				else {

				TextViewPlus tp = new TextViewPlus(context);
				tp.setBackgroundResource(resource);
				tp.setTextColor(context.getResources().getColor(R.color.white));
				tp.setFontFromAsset(context, "Roboto-Bold.ttf");
				tp.setMinWidth(labelWidth);
				tp.setMinHeight(labelHeight);
				tp.setGravity(Gravity.CENTER);

				tp.setText(transitStep.get(i));
				transitStepContainer.addView(tp);
				}

				// Arrows go only between steps. For example, three steps yield five children:
				// badge, arrow, badge, arrow, badge.
				if(i < transitStep.size() - 1) {
					TextViewPlus tpa = new TextViewPlus(context);
					tpa.setFontFromAsset(context, "Roboto-Bold.ttf");
					tpa.setMinWidth(arrowWidth);
					tpa.setMinHeight(labelHeight);
					tpa.setGravity(Gravity.CENTER);

					tpa.setText(">");
					transitStepContainer.addView(tpa);
				}
			}
		}
	}
	
	/**
	 * Builds a badge with a fixed white "Sit" label on the chosen background, sized to the given
	 * width and height.
	 */
	private View createSeatIcon(int width, int height, int backgroundRes) {
		
		LinearLayout lin = new LinearLayout(context);
		lin.setLayoutParams(new LayoutParams(width, height));
		lin.setGravity(Gravity.CENTER);
		lin.setBackgroundResource(backgroundRes);

		TextViewPlus labelTxt = new TextViewPlus(context);
		labelTxt.setTextColor(context.getResources().getColor(R.color.white));
		labelTxt.setGravity(Gravity.CENTER);
		labelTxt.setText("Sit");
		labelTxt.setFontFromAsset(context, "Roboto-Bold.ttf");
		
		lin.addView(labelTxt);
		
		return lin;
		
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View v = super.getView(position, convertView, parent);

		// The row's plain tag is its position, overwriting any tag SimpleAdapter or an earlier use
		// left on a recycled view.
		v.setTag(position);
		
		//set wait time text
        if(((Map<String, Object>)items.get(position)).containsKey("waitTime")) {
            ((TextView)v.findViewById(R.id.route_list_item_waittime)).setText((Spanned)((Map<String, Object>)items.get(position)).get("waitTime"), TextView.BufferType.SPANNABLE);
        }
		
        // Runs after the wait-time text so the strip is rebuilt for this position on every call.
        bindTransitSteps(position, v);

		return v;
	}
}
