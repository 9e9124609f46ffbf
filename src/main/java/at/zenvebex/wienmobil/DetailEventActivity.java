/*
 * Shows the details of one event looked up by id in an event database: its logo image, title,
 * address, favorite star and a stack of property rows for date, category, link and description.
 * onCreate finds the event, builds the image loader and reads the row color. onResume splits the
 * category text into a list and calls buildCategoryCheckboxes, so the screen is rebuilt each time
 * the activity comes to the foreground. Row icons use click listeners made in the constructor.
 * closeAdvanceSearch opens a dialog of the event's categories, and the user's checks are kept in
 * selectedCategories.
 */
package at.zenvebex.wienmobil;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import at.zenvebex.wienmobil.adapter.CheckableListAdapter;
import at.zenvebex.wienmobil.database.AppSettings;
import at.zenvebex.wienmobil.database.EventDatabase;
import at.zenvebex.wienmobil.database.FavoriteDatabase;
import at.zenvebex.wienmobil.database.StoragePaths;
import at.zenvebex.wienmobil.imageloader.ImageCache;
import at.zenvebex.wienmobil.imageloader.ImageFetcher;
import at.zenvebex.wienmobil.imageloader.ImageLoader;
import at.zenvebex.wienmobil.model.Event;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DetailEventActivity extends EventSearchActivity {

	/**
	 * Stays null until onCreate or onNewIntent finds an event for the "uid" extra; onCreate
	 * finishes the activity if none is found.
	 */
	Event event;
	
	private ImageView logoView;
	private ImageView directionView;

	/**
	 * Names of the categories ticked in the category dialog: closeAdvanceSearch refills it with
	 * every category, and onCatSearchSelection adds or removes single names.
	 */
	List selectedCategories;
	private ImageLoader imageLoader;
	private final String imageFolder = "images";
	public final String TAG = "DetailEventActivity";
	/**
	 * Created empty in onCreate; buildCategoryCheckboxes looks up the chosen event URL here to
	 * decide whether the link row gets the visited color.
	 */
	List visitedLinks;
	/**
	 * Read from resources in onCreate and used as the background of the logo container and of the
	 * title part of every icon and link row.
	 */
	int logoBgColor;
	private LayoutInflater inflater;
	private boolean alternateRow = false;
	private View.OnClickListener calendarClickListener;
	private View.OnClickListener linkClickListener;
	private View.OnClickListener searchClickListener;
	
	/**
	 * Each listener is given this activity, so it can reach the current event; selectedCategories
	 * starts empty before any dialog is shown.
	 */
	public DetailEventActivity() {
		calendarClickListener = new AddToCalendarListener(this);
		linkClickListener = new EventUrlClickListener(this);
		searchClickListener = new EventReloadListener( this );	// this = activity
		
		selectedCategories = new ArrayList();		
	}

	/**
	 * Inflates with the properties layout as parent but without attaching, so the row gets that
	 * layout's params and the caller adds it with addView.
	 */
	private View createTextItem( String label, String text ) {
		LinearLayout parent = (LinearLayout) findViewById(R.id.detail_properties_layout);
		View convertView = inflater.inflate( R.layout.detail_item_text_one_line, parent, false );
	
		if( convertView != null ) {
			alternateRow = !alternateRow;
			((TextView)convertView.findViewById( R.id.detail_item_text_title )).setText(label);
			((TextView)convertView.findViewById( R.id.detail_item_text_value )).setText(text);
		}
		
		return convertView;
	}
	
	/**
	 * Picks the icon's click listener from the resource id: the calendar, link and search icons
	 * each get their own listener, and any other icon gets none.
	 */
	private View createIconItem( String label, String text, int resource ) {
		LinearLayout parent = (LinearLayout) findViewById(R.id.detail_properties_layout);
		View convertView = inflater.inflate( R.layout.detail_item_text_with_icon, parent, false );

		if( convertView != null ) {
			((TextView)convertView.findViewById( R.id.detail_item_text_title )).setText(label);
			((TextView)convertView.findViewById( R.id.detail_item_text_value )).setText(text);
			((ImageView)convertView.findViewById( R.id.detail_item_icon )).setImageResource(resource);
			
			if( resource == R.drawable.ic_calender ) {	//KalenderClickListener
				convertView.findViewById( R.id.detail_item_icon_container ).setOnClickListener( calendarClickListener );
			} else if( resource == R.drawable.ic_link ) {
				convertView.findViewById( R.id.detail_item_icon_container ).setOnClickListener( linkClickListener );
			} else if( resource == R.drawable.ic_search ) {
				convertView.findViewById( R.id.detail_item_icon_container ).setOnClickListener( searchClickListener );
			}
			
			convertView.findViewById( R.id.detail_title_container ).setBackgroundColor(logoBgColor);
			convertView.findViewById( R.id.detail_item_icon_container ).setBackgroundResource(R.drawable.detail_item_icon_rollover);
		}
		
		return convertView;
	}
	
	/**
	 * Always shows the link icon with the link listener; when visited is true the value text and
	 * its link color switch to the visited color.
	 */
	private View createLinkItem( String label, String text, boolean visited ){
		LinearLayout parent = (LinearLayout) findViewById(R.id.detail_properties_layout);
		View convertView = inflater.inflate( R.layout.detail_item_text_with_icon, parent, false );
		
		if( convertView != null ) {
			((TextView)convertView.findViewById( R.id.detail_item_text_title )).setText(label);
			((TextView)convertView.findViewById( R.id.detail_item_text_value )).setText(text);
			((ImageView)convertView.findViewById( R.id.detail_item_icon )).setImageResource(R.drawable.ic_link);
			
			if( visited ) {
				((TextView)convertView.findViewById( R.id.detail_item_text_value )).setLinkTextColor( getResources().getColor(R.color.link_visited_color) );
				((TextView)convertView.findViewById( R.id.detail_item_text_value )).setTextColor( getResources().getColor(R.color.link_visited_color) );
			}
			
			convertView.findViewById( R.id.detail_item_icon_container ).setOnClickListener( linkClickListener );
			convertView.findViewById( R.id.detail_title_container ).setBackgroundColor(logoBgColor);
			convertView.findViewById( R.id.detail_item_icon_container ).setBackgroundResource(R.drawable.detail_item_icon_rollover);
		}
		
		return convertView;
	}
	
	/**
	 * Set up in onResume from the event's category text, then read by closeAdvanceSearch to fill
	 * the dialog.
	 */
	private List categories;
	/**
	 * Fills the header (logo, title, address, favorite star) and rebuilds every property row. It
	 * needs event, imageLoader, logoView, visitedLinks and inflater, which onCreate sets, so it is
	 * only called from onResume.
	 */
	private void buildCategoryCheckboxes() {
		findViewById( R.id.detail_logo_container ).setBackgroundColor(logoBgColor);
		
		//set image
		if( event.getImageUrl() != null ){
			imageLoader.loadImage(event.getImageUrl(), logoView);
		} else {	//clear image
			logoView.setImageResource(android.R.color.transparent);
		}
        
        //set name
        ((TextView)findViewById(R.id.detail_name)).setText(event.getTitle());
        
        //set address
        String address = "";
        // With address A and postcode 1010 the text is "A\n1010 Wien"; with no postcode it keeps a
        // trailing newline.
        if( event.getLocationAddress() != null ) {
        	address = event.getLocationAddress() + "\n";
        }

        if( event.getLocationPlz() != null ) {
        	address += event.getLocationPlz() + " Wien";
        }
        ((TextView)findViewById(R.id.detail_address)).setText(address);
        
        // The start date is joined with an empty string, so a null start shows as "null". With
        // start S, end E and time T the result is "S <event_to text> E, T".
        String date = event.getStartDate()+"";
		if( event.getEndDate() != null ) date += " "+getString(R.string.event_to)+" "+event.getEndDate();
		if( event.getTime() != null ) date += ", "+event.getTime();
		
	
		if( event.isSelected() ) {
			((ImageView)findViewById(R.id.detail_favorite)).setImageResource(R.drawable.icx_favorite_on);
		} else {
			((ImageView)findViewById(R.id.detail_favorite)).setImageResource(R.drawable.icx_favorite_off);			
		}
		
        LinearLayout parent = (LinearLayout) findViewById(R.id.detail_properties_layout);
        // Clearing first keeps rows from piling up, since onResume runs this again on each return.
        parent.removeAllViews();
        
        if( date.length() > 0 ) {
        	parent.addView( createIconItem( getString(R.string.event_date), date, R.drawable.ic_calender) );
        }
        
        if( event.getCategory() != null ) {
        	parent.addView( createIconItem( getString(R.string.event_category), event.getCategory(), R.drawable.ic_search) );
        }
        
        // The event's own link comes first and the location URL is the fallback; empty strings
        // count as absent, so url stays null when neither is set.
        String url = null;
        if( event.getLink() != null && event.getLink().length() > 0 ) {
        	url = event.getLink();
        } else if( event.getLocationUrl() != null && event.getLocationUrl().length() > 0 ) {
        	url = event.getLocationUrl();
        } 
        
        // ArrayList.indexOf accepts null, so this also runs when no URL was found.
        boolean urlVisited = visitedLinks.indexOf(url) >= 0;
        if( url != null ){
        	String shortURL = url.replace("http://", "").replace("https://", "");
        	if( shortURL.contains("/") ){
        		shortURL = shortURL.substring(0, shortURL.indexOf('/') );
        	}
        	parent.addView( createLinkItem(getString(R.string.event_link), shortURL, urlVisited) );
		}
        
        if( event.getDescription() != null ) {
        	parent.addView( createTextItem(getString(R.string.description), event.getDescription()) );
        }
	}

    /**
     * Builds the category dialog with every category of the event checked, and clears and refills
     * selectedCategories so it matches those checks. It reads categories, which is set in
     * onResume. The dialog is kept in categoryDialog so onCatSearchSingleClick can dismiss it.
     */
    final void closeAdvanceSearch() {
    	AlertDialog.Builder builder = new AlertDialog.Builder( this );
		builder.setTitle(getString(R.string.category));
    	
    	LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    	View    view = inflater.inflate(R.layout.events_cat_search, null);
    	builder.setView(view);
    	builder.setCancelable(true);
    	builder.setNegativeButton(getString(R.string.cancel), new CancelDialogListener(this));
    	builder.setPositiveButton(R.string.accept, new CategorySearchDialogListener(this) );
    	selectedCategories.clear();
    	
    	List data = new ArrayList();
    	// categories is a raw List holding only Strings, so the cast lets the loop read them as
    	// names.
    	for( String category : (List<String>)categories ) {
    		Map<String, Object> row = new HashMap<String, Object>(); 
    		row.put("name", category);
    		row.put("checked", true);
    		data.add(row);
    		selectedCategories.add(category);
    	}
    	
    	// Each row map has a "name" key shown in text1 and a "checked" key set to true.
    	CheckableListAdapter adapter = new CheckableListAdapter(this, data, R.layout.event_cat_search_item, 
    			new String[] {"name"}, new int[] {android.R.id.text1});
    	
    	if( view != null ){
	    	ListView listView1 = (ListView) view.findViewById(R.id.listView1);
	        listView1.setAdapter(adapter);
    	}
    	categoryDialog = builder.show();
    }
	
	/**
	 * Left empty, so any call to refreshList on this activity does nothing.
	 */
	@Override
	protected void refreshList() {
    	//do nothing
	}
    
    /**
     * Returns the event on display, or null before one is loaded.
     */
    public Event loadDistricts() {
    	return event;
    }

	/**
	 * Flips the checkbox inside the clicked row and reads the category name from its tag. If the
	 * box ends up checked and the name is absent, the name is added; in every other case a name
	 * that is present is removed.
	 */
	public void onCatSearchSelection(View v) {
		CheckBox checkBox = (CheckBox) v.findViewById(R.id.event_cat_search_checkbox);
		checkBox.setChecked( ! checkBox.isChecked() );
		
		String name = (String) checkBox.getTag();
		if( name != null ) {
			if( checkBox.isChecked() && ! selectedCategories.contains(name) ) {
				selectedCategories.add(name);
			} else if( selectedCategories.contains(name) ) {
				selectedCategories.remove(name);
			}
		}
	}

	/**
	 * Opens the category search with the tag as the "EVENT_CAT" extra, then dismisses the dialog;
	 * categoryDialog must already be set by closeAdvanceSearch.
	 */
	public void onCatSearchSingleClick(View v) {
		String event_cat = (String) v.getTag();
		Intent intent = new Intent(this, EventCatSearchActivity.class);
		intent.putExtra("EVENT_CAT", event_cat);
		startActivity(intent);

		categoryDialog.dismiss();
	}
	
	private AlertDialog categoryDialog;
	
    @Override
   	protected void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
    	
    	setContentView(R.layout.activity_event_detail);
    	
    	initHeader();  
    	
    	// Takes the longer side of the display and halves it: a 720 by 1280 screen gives width
    	// 1280 and height 640, which is then passed to the ImageLoader.
    	int width = 0, height = 0;
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        height = metrics.heightPixels;
        width = metrics.widthPixels;
        if( height > width ){
        	width = height;
        }
        height = width/2;
    	
		setupSlidingMenu();
		EventDatabase db = new EventDatabase( this );
        FavoriteDatabase databaseFavorite = new FavoriteDatabase( this );
		
		Bundle extras = getIntent().getExtras();
		// Without a "uid" extra the event stays null, and the else branch below finishes the
		// activity.
		if( extras != null && extras.containsKey("uid") ) {
			event = db.findById( extras.getLong("uid") );
		}
		
		if( event != null ) {
			ImageCache imageCache = new ImageCache( this, imageFolder );
			// The memory cache size fraction is 0.25, and fade-in is turned off below.
			imageCache.setMemCacheSizePercent(0.25f);
	        
	        imageLoader = new ImageLoader( this, height );
	        imageLoader.initCache( this, imageCache );
	        imageLoader.setFadeIn(false);
	        
			// The favorite flag lives in its own database and is copied onto the event, so
			// buildCategoryCheckboxes shows the right star.
			if( databaseFavorite.isFavorite(event)) {
				event.setSelected(true);
			}
			
			logoView = ((ImageView)findViewById(R.id.detail_logo));
			directionView = ((ImageView)findViewById(R.id.direction_view));
			
			if( visitedLinks == null ) {
				visitedLinks = new ArrayList();
			}
			
			findViewById(R.id.header_button_map).setVisibility( View.VISIBLE );
			
			logoBgColor = getResources().getColor(R.color.list_item_logo_bg);
			
			setTitle( getString(R.string.events) );
			inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// Both databases are closed in either branch once their lookups are done.
			db.close();
			databaseFavorite.close();
		} else {
			db.close();
			databaseFavorite.close();
			finish();
		}
	}

    @Override
    public void onNewIntent(Intent intent ) {
    	super.onNewIntent(intent);
    	setIntent(intent);

        Bundle extras = getIntent().getExtras();
        EventDatabase db = new EventDatabase( this );
        FavoriteDatabase databaseFavorite = new FavoriteDatabase( this );
		if( extras != null && extras.containsKey("uid") ) {
			event = db.findById( extras.getLong("uid") );
			if( databaseFavorite.isFavorite(event)) {
				event.setSelected(true);
			}
		}
		db.close();
		databaseFavorite.close();
    }

	/**
	 * Flips the event's favorite flag, swaps the star icon and then adds or removes the event in
	 * the favorites database so the two stay in step.
	 */
	public void onFavoriteClick( View v ){
    	if (v != null ) {
    		AppSettings.showResetCategoryMessage = true;
    		event.setSelected(! event.isSelected());
    		
    		FavoriteDatabase db = new FavoriteDatabase(this);
    		if( event.isSelected() ) {
    			((ImageView)findViewById( R.id.detail_favorite )).setImageResource(R.drawable.icx_favorite_on);
    			db.addFavorite(event);				
			} else {
    			((ImageView)findViewById( R.id.detail_favorite )).setImageResource(R.drawable.icx_favorite_off);
    			db.removeFavorite(event);
			}
    		db.close();
		}
    }
    
    public void onShowBigPicture(View v ){
    	if( v != null ) {
        	String u = event.getImageUrl();
            if( u != null ) {
            	// The file name keeps its leading slash: a URL ending in "/a.jpg" gives
            	// storageRoot + "images//a.jpg". An image viewer is opened only if that file
            	// exists on the device.
            	String fileName = u.substring(u.lastIndexOf("/"));
            	String filePath = StoragePaths.storageRoot+"images/"+fileName;
            	File file = new File(filePath);
            	if( file.exists() ){
	               Intent intent = new Intent();
	               intent.setAction(android.content.Intent.ACTION_VIEW); 
	               intent.setDataAndType(Uri.fromFile(file), "image/*");
	               startActivity(intent);
            	}            	
            }
		}
    }
    
    @Override
    public void onDestroy() {
    	super.onDestroy();
    	if( logoView != null ) {
    		ImageFetcher.cancelWork( logoView );
    		logoView.setImageDrawable( null );
    	}
    	
    	if( imageLoader != null ) {
    		imageLoader.closeCache();
    	}
    }
    
    @Override
    protected void onPause() {
    	super.onPause();
        if( imageLoader != null ) {
        	imageLoader.setExitTasksEarly(true);
        	imageLoader.flushCache();
        }
    } 
    
    
    @Override
	protected void onResume() {
    	super.onResume();
    	if( imageLoader != null ) {
    		imageLoader.setExitTasksEarly(false);
    	}
    	
		// When the inherited currentTitle no longer equals AppSettings.language, the activity
		// finishes and starts a fresh copy for the same event uid, then returns before rows are
		// built.
		if( ! currentTitle.equals(AppSettings.language) ) {
			finish();
			Intent intent = new Intent( this, DetailEventActivity.class );
			intent.putExtra( "uid", event.getId() );
			startActivity(intent);
			return;
		}
		
		// The category list is rebuilt on each resume. Commas split first, then " und " splits
		// each part in two, except parts containing "Theater und Schauspiel". For example, "Musik,
		// Kunst und Kultur" gives Musik, Kunst and Kultur. Only the first two pieces of a " und "
		// split are kept, so "A und B und C" gives A and B.
		categories = new ArrayList();
		if( event.getCategory() != null && event.getCategory().length() > 0 ) {
			if (event.getCategory().contains(",")) {
				String[] splittedCats = event.getCategory().split(",");
				for (String s : splittedCats) {
					if (s.contains(" und ") && !s.contains("Theater und Schauspiel")) {
						String[] splittedCats2 = s.split(" und ");
						categories.add(splittedCats2[0].trim());
						categories.add(splittedCats2[1].trim());
					} else {
						categories.add(s.trim());
					}
				}
			} else if (event.getCategory().contains(" und ") && !event.getCategory().contains("Theater und Schauspiel")) {
				String[] splittedCats2 = event.getCategory().split(" und ");
				categories.add(splittedCats2[0].trim());
				categories.add(splittedCats2[1].trim());
			} else {
				categories.add(event.getCategory().trim());
			}
		}
		
		buildCategoryCheckboxes();
	}

	/**
	 * The three empty overrides make those order-by menu buttons do nothing on this screen.
	 */
	@Override
	public void onMenuOrderByPictureButtonClick(View v) {
		// DONT REMOVE TO OVERRIDE PARENT CLASS
	}

	@Override
	public void onMenuOrderByTodayButtonClick(View v) {
		// DONT REMOVE TO OVERRIDE PARENT CLASS
	}

	@Override
	public void onMenuOrderByStartdateButtonClick(View v) {
		// DONT REMOVE TO OVERRIDE PARENT CLASS
	}

	@Override
	public void onHeaderSettingButtonClick( View v ){
		Intent intent = new Intent(this, SettingsActivity.class);
		startActivity(intent);
	}
	
	@Override
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public void applySearch() {
		finish();

		Intent intent = new Intent(this, EventsActivity.class);
		if( Build.VERSION.SDK_INT >= 11 ){
			//clear task
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);	
		}
		intent.putExtra( "EVENT_ADVANCE_SEARCH", true );
		putSearch(intent);
		startActivity(intent);		
	}
	
	/**
	 * The map button is made visible in onCreate; it opens the event's map view with the same uid.
	 */
	@Override
	public void onHeaderMapButtonClick(View v) {
        Intent intent = new Intent( this, MapEventDetailActivity.class);
        intent.putExtra("uid", event.getId());
        startActivity(intent);
	}
}
