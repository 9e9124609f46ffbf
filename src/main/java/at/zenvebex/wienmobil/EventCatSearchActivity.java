/*
 * Lists the events of one category, named by the "EVENT_CAT" extra, on top of the inherited event
 * search screen. onResume starts an EventCatSearchTask unless one is running, and loadDistricts
 * copies events into the adapter's items with favorites marked. The three sort handlers reorder
 * events in place and reload the list. Thumbnails come through an ImageLoader whose work is paused
 * in onPause and resumed in onResume, and whose cache closes in onDestroy. Applying a search
 * replaces the task with EventsActivity.
 */
package at.zenvebex.wienmobil;

import android.annotation.TargetApi;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import at.zenvebex.wienmobil.adapter.EventListAdapter;
import at.zenvebex.wienmobil.comparators.PriorityComparator;
import at.zenvebex.wienmobil.comparators.TimeComparator;
import at.zenvebex.wienmobil.comparators.TodayFirstComparator;
import at.zenvebex.wienmobil.database.AppSettings;
import at.zenvebex.wienmobil.database.FavoriteDatabase;
import at.zenvebex.wienmobil.imageloader.ImageCache;
import at.zenvebex.wienmobil.imageloader.ImageLoader;
import at.zenvebex.wienmobil.model.PlaceInfo;
import at.zenvebex.wienmobil.model.StopPlace;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class EventCatSearchActivity extends EventSearchActivity
{
  private final String logTag = "EventCatSearchActivity";

  String searchText2 = "";

  ImageLoader thumbnailLoader;

  /**
   * Number of events copied into items by loadDistricts, capped at events.size().
   */
  int visibleCount = 20;

  private final int pageSize = 20;

  String eventCat;

  EventCatSearchTask searchTask;

  View loadingStatus;

  /**
   * Rebuilds items from events; an event is marked selected when its id equals the id of any
   * favorite in eventList's category. With visibleCount 20, 50 events call addEventItems(0, 20)
   * and 7 events call addEventItems(0, 7).
   */
  final void loadDistricts()
  {
    items.clear();

    if (events != null)
    {
      FavoriteDatabase fd = new FavoriteDatabase(this);
      List favorites = fd.getFavoritesByCategory(eventList);
      fd.close();

      // mark favorite items as selected
      for (PlaceInfo eo : (List<PlaceInfo>) this.events)
      {
        for (StopPlace so : (List<StopPlace>) favorites)
        {
          if (eo.getId() == so.getId())
          {
            eo.setSelected(true);
            break;
          }
        }
      }

      addEventItems(0, visibleCount > this.events.size() ? this.events.size() : visibleCount);
      adapter.notifyDataSetChanged();
    }
  }

  @Override
  protected void refreshList()
  {
    // A new task starts only when none is running, so repeated refresh requests do not start
    // parallel searches.
    if (searchTask == null || !searchTask.getStatus().equals(AsyncTask.Status.RUNNING))
    {
      searchTask = new EventCatSearchTask(this);
      searchTask.execute();
    }
  }

  @Override
  protected void onCreate(Bundle savedInstanceState)
  {
    // Set before super.onCreate so the value is already in place while the inherited onCreate
    // runs.
    manualEnabled = false;

    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_event);

    initHeader();

    setupSlidingMenu();

    Bundle extras = getIntent().getExtras();
    if (extras != null && extras.containsKey("EVENT_CAT"))
    {
      this.eventCat = extras.getString("EVENT_CAT");
    }

    // Without a category there is nothing to search, so the activity closes.
    if (eventCat == null)
    {
      finish();
    }
    else
    {
      sortButton.setVisibility(View.VISIBLE);
      findViewById(R.id.header_button_map).setVisibility(View.VISIBLE);
      setTitle(getString(R.string.events));

      int thumbnailSize = getResources().getDimensionPixelSize(R.dimen.event_image_thumbnail_size);
      ImageCache imageCache = new ImageCache(this, "event_thumbs");
      // The memory share of the thumbnail cache is set to 0.25 before the cache is handed to the
      // loader.
      imageCache.setMemCacheSizePercent(0.25f);

      thumbnailLoader = new ImageLoader(this, thumbnailSize);
      thumbnailLoader.setLoadingImage(android.R.color.transparent);
      thumbnailLoader.initCache(this, imageCache);

      listView = (ListView) findViewById(R.id.list_listView);
      items = new ArrayList();

      // Each key is bound to the view id at the same index, for example "time" to
      // location_item_time.
      adapter = new EventListAdapter(this, items, R.layout.events_item, new String[] { "name", "time", "address",
          "distance", "favorite" }, new int[] { R.id.location_item_title, R.id.location_item_time,
          R.id.location_item_description, R.id.location_item_distance, R.id.location_item_favorite });

      adapter.setImageLoader(thumbnailLoader);
      listView.setAdapter(adapter);

      loadingStatus = findViewById(R.id.list_loading_status);

      listView.setOnItemClickListener(new EventCatItemClickListener(this));
      listView.setOnScrollListener(new EventListScrollListener(this));

      AppSettings.showResetCategoryMessage = true;

      if (searchEditText != null)
      {
        searchEditText.addTextChangedListener(new SearchTextWatcher2(this));
      }
    }
  }

  @Override
  public void onDestroy()
  {
    super.onDestroy();

    if (thumbnailLoader != null)
    {
      thumbnailLoader.closeCache();
    }
  }

  @Override
  public void onHeaderMapButtonClick(View v)
  {
    Intent eventsIntent = new Intent(this, MapEventsActivity.class);
    eventsIntent.putExtra("EVENT_CAT", eventCat);
    startActivity(eventsIntent);
  }

  @Override
  public void onMenuOrderByPictureButtonClick(View v)
  {
    super.onMenuOrderByPictureButtonClick(v);
    // Sorting is skipped while a search task is running, so events is not reordered during a
    // search.
    if (events != null && this.events.size() > 0
        && !(searchTask != null && searchTask.getStatus().equals(AsyncTask.Status.RUNNING)))
    {
      beginListUpdate();
      Collections.sort(this.events, new PriorityComparator());
      loadDistricts();
      endListUpdate();
    }
  }

  @Override
  public void onMenuOrderByStartdateButtonClick(View v)
  {
    super.onMenuOrderByStartdateButtonClick(v);
    if (this.events != null && this.events.size() > 0
        && !(searchTask != null && searchTask.getStatus().equals(AsyncTask.Status.RUNNING)))
    {
      beginListUpdate();
      Collections.sort(this.events, new TimeComparator());
      loadDistricts();
      endListUpdate();
    }
  }

  @Override
  public void onMenuOrderByTodayButtonClick(View v)
  {
    super.onMenuOrderByTodayButtonClick(v);
    if (this.events != null && this.events.size() > 0
        && !(searchTask != null && searchTask.getStatus().equals(AsyncTask.Status.RUNNING)))
    {
      beginListUpdate();
      Collections.sort(this.events, new TodayFirstComparator());
      loadDistricts();
      endListUpdate();
    }
  }

  @Override
  public void onPause()
  {
    super.onPause();

    // Pausing work and flushing the cache stop pending thumbnail loads while the activity is not
    // in front; onResume lifts the pause.
    if (thumbnailLoader != null)
    {
      thumbnailLoader.setExitTasksEarly(false);
      thumbnailLoader.setPauseWork(true);
      thumbnailLoader.flushCache();
    }
  }

  @Override
  protected void onResume()
  {
    super.onResume();

    if (thumbnailLoader != null)
    {
      thumbnailLoader.setPauseWork(false);
    }

    // Redraws the current rows before a possible restart or new search.
    adapter.notifyDataSetChanged();

    // A mismatch between currentTitle and the language setting restarts the screen with the same
    // category instead of searching.
    if (!currentTitle.equals(AppSettings.language))
    {
      // restart the activity to apply the changed language
      finish();
      Intent eventSearch = new Intent(this, EventCatSearchActivity.class);
      eventSearch.putExtra("EVENT_CAT", eventCat);
      startActivity(eventSearch);
    }
    else if (searchTask == null || !searchTask.getStatus().equals(AsyncTask.Status.RUNNING))
    {
      searchTask = new EventCatSearchTask(this);
      searchTask.execute();
    }
  }

  @Override
  @TargetApi(Build.VERSION_CODES.HONEYCOMB)
  public void applySearch()
  {
    // finish runs first, then EventsActivity starts with the search that putSearch writes into the
    // intent.
    finish();

    Intent eventSearch = new Intent(this, EventsActivity.class);
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
    {
      // On API 11 and later these flags clear the whole task, so the new EventsActivity becomes
      // its root.
      eventSearch.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
    }
    eventSearch.putExtra("EVENT_ADVANCE_SEARCH", true);
    putSearch(eventSearch);

    startActivity(eventSearch);
  }
}
