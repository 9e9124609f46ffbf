/*
 * Shows one stop, looked up by the "uid" extra, with a header and a list of upcoming departures
 * per line. onCreate resolves the stop and binds an empty row list to a MonitorTransitAdapter.
 * onResume starts a Timer that fires a TransitRefreshTask at once and then every five minutes, and
 * refreshTransitList turns transitLines into one map per line for the adapter. transitRows is
 * shared with the adapter, so it is changed in place and each rebuild ends with
 * notifyDataSetChanged. onNewIntent can swap the stop, and onStop cancels the timer.
 */
package at.zenvebex.wienmobil;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import at.zenvebex.wienmobil.adapter.MonitorTransitAdapter;
import at.zenvebex.wienmobil.database.AppSettings;
import at.zenvebex.wienmobil.database.CategoryDatabase;
import at.zenvebex.wienmobil.database.CategoryType;
import at.zenvebex.wienmobil.database.FavoriteDatabase;
import at.zenvebex.wienmobil.database.TransportType;
import at.zenvebex.wienmobil.database.WienerLinienDatabase;
import at.zenvebex.wienmobil.model.MapSelection;
import at.zenvebex.wienmobil.model.Place;
import at.zenvebex.wienmobil.model.PlaceInfo;
import at.zenvebex.wienmobil.model.TimeInfo;
import at.zenvebex.wienmobil.model.Vehicle;
import at.zenvebex.wienmobil.fetch.ItemLoadTask;
import at.zenvebex.wienmobil.fetch.ItemsListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;

public class DetailTransitActivity extends BaseSensorActivity
{
  private MonitorTransitAdapter transitAdapter;

  /**
   * Backs the adapter; the same list object is cleared and refilled, never replaced, so the
   * adapter keeps seeing the current rows.
   */
  private ArrayList transitRows;

  /**
   * Departure data per line, read by refreshTransitList; it is an empty list from onCreate on, so
   * onResume's size check works before any entries exist.
   */
  List<MapSelection> transitLines;

  private ImageView directionView;

  Vehicle stop;

  View loadingStatus;

  /**
   * Colour resource of the stops category, taken in onCreate and applied to the header logo
   * container.
   */
  private int headerBackground;

  private Timer refreshTimer;

  ItemLoadTask refreshTask;

  ItemsListener stopListener = new TransitDataCallback(this);

  /**
   * Refills the header from stop on each onResume, so name, lift view and favorite icon follow a
   * stop swapped in by onNewIntent.
   */
  private void updateHeader()
  {
    findViewById(R.id.detail_logo_container).setBackgroundResource(headerBackground);
    ((ImageView) findViewById(R.id.detail_logo)).setImageResource(stop.getZone());
    ((TextView) findViewById(R.id.detail_name)).setText(stop.getDisplayName());
    ((TextView) findViewById(R.id.detail_address)).setText(stop.getSearchText());

    // Opened only for the isUpToDate check on this stop's id and closed at the end of the method.
    WienerLinienDatabase wld = new WienerLinienDatabase(this);
    // The lift view is shown when isUpToDate returns true for the stop id and hidden otherwise.
    if (wld.isUpToDate(stop.getId()))
    {
      findViewById(R.id.detail_station_lift).setVisibility(View.VISIBLE);
    }
    else
    {
      findViewById(R.id.detail_station_lift).setVisibility(View.GONE);
    }

    if (stop.isSelected())
    {
      ((ImageView) findViewById(R.id.detail_favorite)).setImageResource(R.drawable.icx_favorite_on);
    }
    else
    {
      ((ImageView) findViewById(R.id.detail_favorite)).setImageResource(R.drawable.icx_favorite_off);
    }
    wld.close();
  }

  /**
   * Each row is a map whose keys match the from-array given to the adapter in onCreate; a renamed
   * key would leave its view empty.
   */
  final void refreshTransitList()
  {
    transitRows.clear();

    // A first entry titled "INFOR" only supplies the header subtitle and gets no row.
    if (transitLines != null && transitLines.size() > 0 && transitLines.get(0).title.equals("INFOR"))
    {
      setSubtitle(transitLines.get(0).subtitle);
    }

    // Read once per rebuild and passed to each formatTime call, so a changed setting shows on the
    // next refresh.
    int departuresMinutes = AppSettings.getMonitorDepartureTime(this);

    for (int i = 0; i < transitLines.size(); i++)
    {
      // if this is the first line and the string includes just INFOR it is just an information string
      if (i == 0 && transitLines.get(0).title.equals("INFOR"))
      {
        continue;
      }

      HashMap map = new HashMap();

      // Background colour by transport type: subway lines U1 to U4 and U6 get their own colour,
      // any other subway title the generic subway colour, and an unknown type gray. For example,
      // SUBWAY with title U5 gets widget_transit_subway.
      if (transitLines.get(i).status == TransportType.TRAIN)
      {
        map.put("icon_bg", R.color.widget_transit_train);
      }
      else if (transitLines.get(i).status == TransportType.SUBWAY)
      {
        if (transitLines.get(i).title.equals("U1"))
        {
          map.put("icon_bg", R.color.transit_line_u1);
        }
        else if (transitLines.get(i).title.equals("U2"))
        {
          map.put("icon_bg", R.color.transit_line_u2);
        }
        else if (transitLines.get(i).title.equals("U3"))
        {
          map.put("icon_bg", R.color.transit_line_u3);
        }
        else if (transitLines.get(i).title.equals("U4"))
        {
          map.put("icon_bg", R.color.transit_line_u4);
        }
        else if (transitLines.get(i).title.equals("U6"))
        {
          map.put("icon_bg", R.color.transit_line_u6);
        }
        else
        {
          map.put("icon_bg", R.color.widget_transit_subway);
        }
      }
      else if (transitLines.get(i).status == TransportType.TRAM)
      {
        map.put("icon_bg", R.color.widget_transit_tram);
      }
      else if (transitLines.get(i).status == TransportType.BUS)
      {
        map.put("icon_bg", R.color.widget_transit_bus);
      }
      else
      {
        map.put("icon_bg", R.color.pin_gray);
      }
      map.put("icon", transitLines.get(i).title);

      // Defaults so the icon slots of a line with fewer than two departures show nothing; the
      // entries below overwrite them.
      map.put("disabledsing1", android.R.color.transparent);
      map.put("disabledsing2", android.R.color.transparent);
      map.put("timeplaned1", android.R.color.transparent);
      map.put("timeplaned2", android.R.color.transparent);

      // Only the first two departures are shown: for items [a, b, c], a fills the 1 slots, b the 2
      // slots and c is dropped. A line with no items keeps only its icon.
      if (transitLines.get(i).items.size() > 0)
      {
        map.put("title1", transitLines.get(i).subtitle);
        map.put("time1", ((TimeInfo) transitLines.get(i).items.get(0)).formatTime(departuresMinutes));
        if (((TimeInfo) transitLines.get(i).items.get(0)).isAccessible())
        {
          map.put("disabledsing1", R.drawable.ic_handicapped);
        }
        // The alarm icon is set when the departure is not cancelled.
        if (!((TimeInfo) transitLines.get(i).items.get(0)).isCancelled())
        {
          map.put("timeplaned1", R.drawable.ic_action_alarms);
        }

        if (transitLines.get(i).items.size() > 1)
        {
          map.put("title2", transitLines.get(i).subtitle);
          map.put("time2", ((TimeInfo) transitLines.get(i).items.get(1)).formatTime(departuresMinutes));
          if (((TimeInfo) transitLines.get(i).items.get(1)).isAccessible())
          {
            map.put("disabledsing2", R.drawable.ic_handicapped);
          }
          if (!((TimeInfo) transitLines.get(i).items.get(1)).isCancelled())
          {
            map.put("timeplaned2", R.drawable.ic_action_alarms);
          }
        }
      }

      transitRows.add(map);
    }

    transitAdapter.notifyDataSetChanged();
  }

  public Vehicle getStop()
  {
    return stop;
  }

  @Override
  protected void onLocationMoved()
  {
    // stop stays null when onCreate found no matching stop, so the distance update is skipped
    // then.
    if (stop != null)
    {
      stop.updateDistance(AppSettings.lastKnownLocation);
    }
  }

  @Override
  protected void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_transit_detail);
    initHeader();

    Bundle extras = getIntent().getExtras();
    FavoriteDatabase fd = new FavoriteDatabase(this);
    CategoryDatabase cd = new CategoryDatabase(this);
    WienerLinienDatabase wld = new WienerLinienDatabase(this);

    // Category of all stops; it is passed to findStopById and later supplies the header colour and
    // title.
    Place place = cd.getCategory(CategoryType.STOPS);

    if (extras != null && extras.containsKey("uid"))
    {
      stop = wld.findStopById(place, extras.getLong("uid"));
    }

    // Without a stop for the uid there is nothing to show, so the databases are closed and the
    // activity finishes.
    if (stop == null)
    {
      fd.close();
      cd.close();
      wld.close();
      finish();
    }
    else
    {
      // Sets the selected flag from the favorite database; updateHeader later shows it as the
      // favorite icon.
      if (fd.isFavorite(stop))
      {
        stop.setSelected(true);
      }

      findViewById(R.id.header_button_map).setVisibility(View.VISIBLE);
      loadingStatus = findViewById(R.id.loading_status);
      headerBackground = place.getColorRes();

      if (place != null)
      {
        setTitle(place.getLocalizedName(AppSettings.language));
      }

      ListView listView = (ListView) findViewById(R.id.detail_listView);

      transitRows = new ArrayList();

      transitAdapter = new MonitorTransitAdapter(this, transitRows, R.layout.route_monitor_item,
          new String[] { "icon", "title1", "time1", "disabledsing1", "timeplaned1", "title2", "time2",
              "disabledsing2", "timeplaned2" }, new int[] { R.id.monitor_transit_icon, R.id.monitor_transit_title_1,
              R.id.monitor_transit_time_1, R.id.monitor_transit_handicapped_1, R.id.monitor_transit_timeplaned_1,
              R.id.monitor_transit_title_2, R.id.monitor_transit_time_2, R.id.monitor_transit_handicapped_2,
              R.id.monitor_transit_timeplaned_2 });

      listView.setAdapter(transitAdapter);

      // onResume skips refreshTransitList while this list has no entries.
      transitLines = new ArrayList();

      listView.setOnItemClickListener(new TransitLineClickListener(this));

      directionView = (ImageView) findViewById(R.id.direction_view);

      fd.close();
      cd.close();
      wld.close();
    }
  }

  @Override
  protected void onDestroy()
  {
    super.onDestroy();

    // Only a task still running is cancelled, with interruption allowed.
    if (refreshTask != null && refreshTask.getStatus().equals(AsyncTask.Status.RUNNING))
    {
      refreshTask.cancel(true);
    }
  }

  public void onFavoriteClick(View v)
  {
    // A null view is ignored.
    if (v != null)
    {
      // The flag is flipped first, then the icon and the stored favorite follow the new value.
      stop.setSelected(!stop.isSelected());

      if (stop.isSelected())
      {
        ((ImageView) findViewById(R.id.detail_favorite)).setImageResource(R.drawable.icx_favorite_on);
      }
      else
      {
        ((ImageView) findViewById(R.id.detail_favorite)).setImageResource(R.drawable.icx_favorite_off);
      }

      FavoriteDatabase fd = new FavoriteDatabase(this);
      if (stop.isSelected())
      {
        fd.addFavorite(stop);
      }
      else
      {
        fd.removeFavorite(stop);
      }
      fd.close();
    }
  }

  @Override
  public void onHeaderMapButtonClick(View v)
  {
    Intent stopIntent = new Intent(this, MapTransitDetailActivity.class);
    stopIntent.putExtra("uid", stop.getId());
    startActivity(stopIntent);
  }

  @Override
  public void onHeaderSettingButtonClick(View v)
  {
    Intent settingsIntent = new Intent(this, SettingsActivity.class);
    startActivity(settingsIntent);
  }

  @Override
  public void onNewIntent(Intent newIntent)
  {
    super.onNewIntent(newIntent);
    // setIntent makes later getIntent calls, here and in onResume's restart path, return the new
    // intent.
    setIntent(newIntent);

    Bundle extras = getIntent().getExtras();

    FavoriteDatabase fd = new FavoriteDatabase(this);
    CategoryDatabase cd = new CategoryDatabase(this);
    WienerLinienDatabase wld = new WienerLinienDatabase(this);

    if (extras != null && extras.containsKey("uid"))
    {
      // An unknown uid keeps the stop shown, since onResume goes on to use it.
      Vehicle newStop = wld.findStopById(cd.getCategory(CategoryType.STOPS), extras.getLong("uid"));
      if (newStop != null)
      {
        stop = newStop;
      }

      if (fd.isFavorite(stop))
      {
        stop.setSelected(true);
      }
    }

    fd.close();
    cd.close();
    wld.close();
  }

  @Override
  protected void onPause()
  {
    super.onPause();
  }

  @Override
  protected void onResume()
  {
    super.onResume();

    // A mismatch between currentTitle and the language setting restarts the screen with the same
    // stop uid instead of refreshing.
    if (!currentTitle.equals(AppSettings.language))
    {
      // restart the activity to apply the changed language
      finish();
      Intent startIntent = new Intent(this, DetailTransitActivity.class);
      startIntent.putExtra("uid", stop.getId());
      startActivity(startIntent);
    }
    else
    {
      if (transitLines.size() > 0)
      {
        refreshTransitList();
      }

      // The earlier timer is cancelled first, since a cancelled java.util.Timer cannot schedule
      // again and a live one would keep firing beside the new one.
      if (refreshTimer != null)
      {
        refreshTimer.cancel();
      }
      refreshTimer = new Timer();
      // Delay 0 and period five minutes, 300000 ms: the first refresh runs right away, then every
      // five minutes until the timer is cancelled.
      refreshTimer.schedule(new TransitRefreshTask(this), 0, DateUtils.MINUTE_IN_MILLIS * 5);

      updateHeader();
    }
  }

  @Override
  protected void onStop()
  {
    // Pairs with the new timer in onResume, so no refresh is scheduled while the activity is
    // stopped.
    if (refreshTimer != null)
    {
      refreshTimer.cancel();
    }
    super.onStop();
  }
}
