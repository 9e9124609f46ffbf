/*
 * Shows one public-transport trip as a list of rows inside a panel that slides sideways between an
 * open position (offset 0) and a collapsed position (collapsedOffset). onCreate parses the trip
 * list from the arguments, and onCreateView inflates the views and loads the icon rotation
 * animations. onActivityCreated then places the panel collapsed, installs the listeners and calls
 * showRoute, which builds the start, leg, transfer and end rows. The drag and open state lives in
 * package-private fields that SlideTouchListener, ShowHideClickListener and
 * StationListClickListener read and write directly. Each change of position in this file goes
 * through slideTo, and slideStart records the offset the panel was last moved to.
 */
package at.zenvebex.wienmobil.routedetail;

import android.annotation.SuppressLint;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import at.zenvebex.wienmobil.R;
import at.zenvebex.wienmobil.database.TransportType;
import at.zenvebex.wienmobil.model.JourneyParser;
import at.zenvebex.wienmobil.net.WienerLinienClient;
import at.zenvebex.wienmobil.social.AppUtils;

import java.util.ArrayList;
import java.util.List;

public class RouteDetailFragment extends Fragment {
	private View rootView;
	private ImageView showHideImage;
	private View scrollView;
	private LinearLayout container;
	private View prevButton, nextButton;
	private View showHideButton;
	private TextView durationView;
	private TextView waitTimeView;

	/**
	 * Drag state shared with SlideTouchListener: dragOffset is the offset the gesture has reached,
	 * slideStart the offset the panel was last moved to, and touchStartX the x of the first
	 * accepted move event.
	 */
	boolean dragging;
	int dragOffset;
	int slideStart;
	int touchStartX;
	/**
	 * Offset in pixels of the collapsed panel. Offset 0 means open, and a drag only moves the
	 * panel while its offset stays between 0 and this value.
	 */
	int collapsedOffset = 0;
	boolean expanded = false;

	private String startName;
	/**
	 * Filled by createLegView for each leg that has hidden stations, so that collapse() can close
	 * all of them at once. showRoute clears both lists before it rebuilds the rows.
	 */
	private List<View> stationListViews = new ArrayList<View>();
	private List<View> expandIcons = new ArrayList<View>();

	private int routeIndex;
	private List<JourneyParser> routes = new ArrayList<JourneyParser>();
	private JourneyParser route;

	private LayoutInflater layoutInflater;

	/**
	 * Loaded in onCreateView. collapse() and StationListClickListener start these animations, so
	 * neither may run before the view exists.
	 */
	Animation expandAnimation, collapseAnimation;

	/**
	 * Builds the first or last row: an icon beside the text. The line colour is set only when
	 * backgroundResource is positive. showRoute passes 0 for the end row, so that row's line
	 * colour is left as the layout has it.
	 */
	private View createEndpointView(final ViewGroup container,
			int iconResource, String text, int backgroundResource) {
		View rowView = layoutInflater.inflate(R.layout.route_detail_item,
				container, false);

		rowView.findViewById(R.id.route_detail_item_transit_icon)
				.setVisibility(View.VISIBLE);
		((ImageView) rowView.findViewById(R.id.route_detail_item_transit_icon))
				.setImageResource(iconResource);
		((TextView) rowView.findViewById(R.id.route_detail_item_station))
				.setText(text);
		if (backgroundResource > 0) {
			rowView.findViewById(R.id.route_detail_item_linecolor)
					.setBackgroundResource(backgroundResource);
		}

		return rowView;
	}

	/**
	 * Builds the row between two legs that follow each other. The circle icon comes from the
	 * arriving leg (start*), the line colour below it comes from the next leg (end*), and the text
	 * is line1 and line2 joined by a space. The transport type is checked first, then the line
	 * number is matched by substring in the order U1, U2, U3, U4, U6. The first match wins, and a
	 * leg that matches none keeps the default icon or colour.
	 */
	private View createTransferView(final ViewGroup container,
			TransportType startTransportType, String startLineNumber,
			TransportType endTransportType, String endLineNumber, String line1,
			String line2) {
		View rowView = layoutInflater.inflate(R.layout.route_detail_item,
				container, false);

		int startIcon = R.drawable.transit_circle_button;
		int endBackColor = R.color.transit_bt_bg;

		if (startTransportType == TransportType.BUS) {
			startIcon = R.drawable.transit_circle_bus;
		} else if (startTransportType == TransportType.TRAM) {
			startIcon = R.drawable.transit_circle_tram;
		} else if (startTransportType == TransportType.TRAIN) {
			startIcon = R.drawable.transit_circle_train;
		} else if (startLineNumber.contains("U1")) {
			startIcon = R.drawable.transit_circle_u1;
		} else if (startLineNumber.contains("U2")) {
			startIcon = R.drawable.transit_circle_u2;
		} else if (startLineNumber.contains("U3")) {
			startIcon = R.drawable.transit_circle_u3;
		} else if (startLineNumber.contains("U4")) {
			startIcon = R.drawable.transit_circle_u4;
		} else if (startLineNumber.contains("U6")) {
			startIcon = R.drawable.transit_circle_u6;
		}

		if (endTransportType == TransportType.BUS) {
			endBackColor = R.color.transit_line_autobus;
		} else if (endTransportType == TransportType.TRAM) {
			endBackColor = R.color.transit_line_strassenbanh;
		} else if (endTransportType == TransportType.TRAIN) {
			endBackColor = R.color.transit_line_sbanh;
		} else if (endLineNumber.contains("U1")) {
			endBackColor = R.color.transit_line_u1;
		} else if (endLineNumber.contains("U2")) {
			endBackColor = R.color.transit_line_u2;
		} else if (endLineNumber.contains("U3")) {
			endBackColor = R.color.transit_line_u3;
		} else if (endLineNumber.contains("U4")) {
			endBackColor = R.color.transit_line_u4;
		} else if (endLineNumber.contains("U6")) {
			endBackColor = R.color.transit_line_u6;
		}

		rowView.findViewById(R.id.route_detail_item_linecolor)
				.setBackgroundResource(endBackColor);
		// Gives the line segment a minimum height of 12 dp, converted to pixels for this device.
		rowView.findViewById(R.id.route_detail_item_linecolor)
		.setMinimumHeight((int)AppUtils.dipToPixels(
			getActivity(), 12));
		rowView.findViewById(R.id.route_detail_item_transit_end)
				.setBackgroundResource(startIcon);
		rowView.findViewById(R.id.route_detail_item_transit_end).setVisibility(
				View.VISIBLE);
		((TextView) rowView.findViewById(R.id.route_detail_item_station))
				.setText(line1 + " " + line2);

		return rowView;
	}

	/**
	 * Builds one leg row. A leg whose line number is exactly "Fuß" becomes a walking row that
	 * shows its duration in minutes. Any other leg shows its line name and last station, the first
	 * stop label on its own line, and the middle labels in a hidden list that can be opened.
	 */
	private View createLegView(final ViewGroup container,
			TransportType transportType, String lineNumber,
			String firstStation, String lastStation,
			List<String> intermediateStations, long duration) {
		View rowView = layoutInflater.inflate(R.layout.route_detail_item,
				container, false);

		int backgroundColor = R.color.transit_bt_bg;
		int buttonResource = R.drawable.transit_round_button;

		if (transportType == TransportType.BUS) {
			backgroundColor = R.color.transit_line_autobus;
			buttonResource = R.drawable.transit_button_bus;
		} else if (transportType == TransportType.TRAM) {
			backgroundColor = R.color.transit_line_strassenbanh;
			buttonResource = R.drawable.transit_button_tram;
		} else if (transportType == TransportType.TRAIN) {
			backgroundColor = R.color.transit_line_sbanh;
			buttonResource = R.drawable.transit_button_train;
		} else if (lineNumber.contains("U1")) {
			backgroundColor = R.color.transit_line_u1;
			buttonResource = R.drawable.transit_button_u1;
		} else if (lineNumber.contains("U2")) {
			backgroundColor = R.color.transit_line_u2;
			buttonResource = R.drawable.transit_button_u2;
		} else if (lineNumber.contains("U3")) {
			backgroundColor = R.color.transit_line_u3;
			buttonResource = R.drawable.transit_button_u3;
		} else if (lineNumber.contains("U4")) {
			backgroundColor = R.color.transit_line_u4;
			buttonResource = R.drawable.transit_button_u4;
		} else if (lineNumber.contains("U6")) {
			backgroundColor = R.color.transit_line_u6;
			buttonResource = R.drawable.transit_button_u6;
		}

		rowView.findViewById(R.id.route_detail_item_linecolor)
				.setBackgroundResource(backgroundColor);
		rowView.findViewById(R.id.route_detail_item_transit_container)
				.setBackgroundResource(buttonResource);

		if (lineNumber.equals("Fuß")) {
			rowView.findViewById(R.id.route_detail_item_transit_icon)
					.setVisibility(View.VISIBLE);
			((ImageView) rowView.findViewById(R.id.route_detail_item_transit_icon))
					.setImageResource(R.drawable.ic_transport_walkingwhite);
			((TextView) rowView.findViewById(R.id.route_detail_item_station))
					.setText(getString(R.string.go_by_walking) + " " + String.valueOf(duration)
							+ "min");
		} else {
			rowView	.findViewById(R.id.route_detail_item_transit_name)
					.setVisibility(View.VISIBLE);
			((TextView) rowView	.findViewById(R.id.route_detail_item_transit_name))
					.setText(lineNumber);
			((TextView) rowView	.findViewById(R.id.route_detail_item_station))
					.setText(lastStation);

			if (intermediateStations.size() > 0) {
				((TextView) rowView	.findViewById(R.id.route_detail_item_firststation))
						.setText(intermediateStations.get(0));
			}

			// Joins labels 1 to size-2 with line breaks, leaving out the first label (shown above)
			// and the last. Example: [A, B, C, D, E] gives B, C and D on separate lines. With two
			// or fewer labels the list stays empty and no expand button is shown.
			String stationList = "";
			for (int i = 1; i < intermediateStations.size() - 1; i++) {
				stationList += intermediateStations.get(i);
				if (i < intermediateStations.size() - 2) {
					stationList += "\n";
				}
			}

			if (!stationList.equals("")) {
				rowView.findViewById(R.id.route_detail_transit_expand_button).setVisibility(View.VISIBLE);
				View icon = rowView .findViewById(R.id.route_detail_transit_expand_icon);

				
				((TextView) rowView
						.findViewById(R.id.route_detail_item_stationlist))
						.setText(stationList);

				// Registered so that collapse() can hide this list. The click listener only
				// toggles the list while the panel is open.
				stationListViews.add(rowView
						.findViewById(R.id.route_detail_item_stationlist));
				expandIcons.add(icon);

				rowView.findViewById(R.id.route_detail_item_container)
						.setOnClickListener(new StationListClickListener(this, rowView, icon));
			}
		}

		return rowView;
	}

	/**
	 * The key strings must match those read in onCreate().
	 */
	public static RouteDetailFragment newInstance(String routeJson, int routeIndex) {
		RouteDetailFragment fragment = new RouteDetailFragment();
		Bundle arguments = new Bundle();
		arguments.putString("ROURE_JSON", routeJson);
		arguments.putInt("ROURE_INDEX", routeIndex);
		fragment.setArguments(arguments);
		return fragment;
	}

	/**
	 * Moves the panel to endOffset at once. On API 14 and later, a zero-duration translationX is
	 * used and startOffset is ignored. On older devices, a 1 ms TranslateAnimation from
	 * startOffset with fillAfter keeps the view drawn at endOffset, so callers pass the current
	 * offset (slideStart) as startOffset.
	 */
	@SuppressLint("NewApi")
	void slideTo(int startOffset, int endOffset) {
		if (Build.VERSION.SDK_INT >= 14) {
			rootView.animate().translationX(endOffset).setDuration(0)
					.setStartDelay(0);
		} else {
			TranslateAnimation anim = new TranslateAnimation(startOffset,
					endOffset, 0, 0);
			anim.setDuration(1);
			anim.setFillAfter(true);
			rootView.startAnimation(anim);
		}
	}

	public boolean isExpanded() {
		return expanded;
	}

	/**
	 * Slides the panel fully open and records 0 as its position. Station lists that collapse()
	 * closed are not reopened.
	 */
	public void expand() {
		slideTo(slideStart, 0);
		expanded = true;
		slideStart = 0;
		showHideImage.setImageResource(R.drawable.ic_previous_item);
	}

	/**
	 * Hides every station list, slides the panel to collapsedOffset and turns every expand icon
	 * back, so the next expand starts with all lists closed.
	 */
	public void collapse() {
		for (View v : stationListViews) {
			v.setVisibility(View.GONE);
		}
		slideTo(slideStart, collapsedOffset);
		expanded = false;
		slideStart = collapsedOffset;
		showHideImage.setImageResource(R.drawable.ic_next_item);
		for (View v : expandIcons) {
			v.startAnimation(collapseAnimation);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		// Kept because the row builders inflate rows later, when showRoute runs.
		layoutInflater = inflater;
		rootView = inflater.inflate(R.layout.route_detail, container, false);
		showHideImage = (ImageView) rootView.findViewById(R.id.route_detail_showhide_img);
		scrollView = rootView.findViewById(R.id.route_detail_scrollview);
		this.container = (LinearLayout) rootView.findViewById(R.id.route_detail_container);
		prevButton = rootView.findViewById(R.id.route_detail_prebt);
		nextButton = rootView.findViewById(R.id.route_detail_nextbt);
		showHideButton = rootView.findViewById(R.id.route_detail_showhide_bt);
		durationView = (TextView) rootView.findViewById(R.id.route_detail_duration);
		waitTimeView = (TextView) rootView.findViewById(R.id.route_detail_waittime);

		expanded = false;

		expandAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.rotate_0_180);
		collapseAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.rotate_180_0);

		return rootView;
	}

	/**
	 * Rebuilds all rows for a route: the start row, then each leg, with a transfer row after every
	 * leg except the last leg and walking legs, and finally the end row. Example with legs [U1,
	 * Fuß, tram]: start, U1, transfer, Fuß, tram, end.
	 */
	public void showRoute(JourneyParser route) {
		stationListViews.clear();
		expandIcons.clear();

		container.removeAllViews();
		durationView.setText("Dauer " + route.getDuration());

		// A negative value means departure time has already passed, so the wait-time text is
		// cleared.
		if (route.getMinutesUntilDeparture() < 0) {
			waitTimeView.setText("");
		} else {
			waitTimeView.setText(route.getRelativeTimeHtml());
		}

		// The start row mirrors the end row below: departure time and start name.
		startName = route.getDepartureTime() + " " + route.getStartName();
		container.addView(createEndpointView(container,
				R.drawable.ic_routestart, startName,
				R.color.transit_bt_bg));

		for (int i = 0; i < route.getLegCount(); i++) {

			container.addView(createLegView(container, route.getTransportType(i),
					route.getLineNumber(i),
					route.getLegDepartureTime(i), route.getLegDestination(i),
					route.getStopLabels(i), route.getLegDuration(i)));
			if (i < route.getLegCount() - 1) {
				if (!route.getLineNumber(i).equals("Fuß"))
				container .addView(createTransferView(container,
						route.getTransportType(i), route.getLineNumber(i), route
								.getTransportType(i + 1),
						route.getLineNumber(i + 1), route.getLegArrivalTime(i),
						route.getLegArrivalName(i)));
			}
		}

		container.addView(createEndpointView(container,
				R.drawable.ic_routeend, route.getArrivalTime() + " "
						+ route.getEndName(), 0));
	}

	/**
	 * Both buttons start enabled, then prev is disabled at index 0 and next at the last index.
	 * Both are disabled when the list is null or empty. Example: 3 trips at index 2 leave only
	 * prev enabled, and a single trip disables both.
	 */
	public void updateNavButtons(List<JourneyParser> trips, int currentIndex) {
		prevButton.setEnabled(true);
		nextButton.setEnabled(true);
		if ((trips == null) || (trips.size() == 0)) {
			prevButton.setEnabled(false);
			nextButton.setEnabled(false);
		} else {
			if (currentIndex == 0) {
				prevButton.setEnabled(false);
			}
			if (currentIndex == trips.size() - 1) {
				nextButton.setEnabled(false);
			}
		}
	}

	/**
	 * Only takes effect on the panel at the next slide; onActivityCreated() uses it for the starting position.
	 */
	public void setCollapsedOffset(int collapsedOffset) {
		this.collapsedOffset = collapsedOffset;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// route is set only when both keys are present and the index lies inside the parsed list.
		// Otherwise it stays null and onActivityCreated skips showRoute. routes may also be null
		// after parsing, and updateNavButtons accepts that.
		Bundle arguments = getArguments();
		if ((arguments != null) && arguments.containsKey("ROURE_INDEX")
				&& arguments.containsKey("ROURE_JSON")) {

			routeIndex = arguments.getInt("ROURE_INDEX");

			String routeJson = arguments.getString("ROURE_JSON");
			routes = WienerLinienClient.parseTrips(routeJson);

			if ((routes != null) && routes.size() > routeIndex) {
				route = routes.get(routeIndex);
			}
		}
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// 96 dp in pixels, passed to SlideTouchListener as its slop: the drag distance needed to
		// switch the panel's state on release.
		int slideHandleVisibleWidth = (int) AppUtils.dipToPixels(getActivity(), 96);
		// Every newly created view starts at the collapsed offset.
		slideTo(0, collapsedOffset);
		showHideButton.setOnClickListener(new ShowHideClickListener(this));
		dragging = false;
		scrollView.setOnTouchListener(new SlideTouchListener(this, slideHandleVisibleWidth));
		// Needs the inflated container, so it must run after onCreateView(...).
		if (route != null) {
			showRoute(route);
		}
		updateNavButtons(routes, routeIndex);
		
		rootView.setVisibility(View.VISIBLE);
	}
}
