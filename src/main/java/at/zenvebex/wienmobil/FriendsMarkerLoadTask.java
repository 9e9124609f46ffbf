/*
 * Builds and shows friend markers as a staged task. onPreExecute reads the camera zoom and shows
 * the loading view. loadFriendMarkers clusters AppSettings.searchHistory at that zoom, downloads
 * profile images for single-item clusters, and fills the inherited cache with marker options
 * mapped to their places. showFriendMarkers hands that cache to the activity, moves the camera and
 * hides the loading view. The zoomLevel set in onPreExecute and the cache filled in the background
 * are the state the stages share, so onPreExecute must come first.
 */
package at.zenvebex.wienmobil;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;

import at.zenvebex.wienmobil.database.AppSettings;
import at.zenvebex.wienmobil.fetch.ClusterManager;
import at.zenvebex.wienmobil.mapext.Cluster;
import at.zenvebex.wienmobil.model.JsonPersonPlace;
import at.zenvebex.wienmobil.model.PlaceInfo;
import at.zenvebex.wienmobil.social.AppUtils;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.HashMap;
import java.util.Set;

class FriendsMarkerLoadTask extends ClusterManager {

    final MapFriendsActivity activity;
    /**
     * Maps a place id to the local path returned by AppUtils.downloadImage, and is rebuilt at the
     * start of each background run.
     */
    private HashMap iconPaths;

    FriendsMarkerLoadTask(MapFriendsActivity activity) {
        this.activity = activity;
    }

    @SuppressWarnings("unchecked")
    protected String loadFriendMarkers(Void... params) {
        iconPaths = new HashMap<>();
        // A fresh cache and emptied cluster items keep markers from an earlier run out of this
        // one.
        cache = new HashMap<>();
        clear();

        // add the selected item objects to cluster
        addItems(AppSettings.searchHistory);

        // fetch clustered markers for this zoom level
        Set qStacks = clusterAt(zoomLevel);

        // download user profile images
        for (Cluster c : (Set<Cluster>) qStacks) {
            for (Object x : c.getItems()) {
                // Only clusters of exactly one item get a downloaded profile image; larger
                // clusters show a numbered tile instead, so their items trigger no download.
                if (c.getSize() <= 1) {
                    JsonPersonPlace p = (JsonPersonPlace)x;
                    iconPaths.put(p.getId(),
                            AppUtils.downloadImage(activity, p.getImageUrl())
                    );
                }
                // Cancellation is checked after each item, so a cancelled task stops between
                // downloads and returns null before building any marker.
                if (isCancelled()) {
                    return null;
                }
            }
            if (isCancelled()) {
                return null;
            }
        }

        // check if task is cancelled
        if (isCancelled()) {
            return null;
        }

        // create marker icons
        for (Cluster c : (Set<Cluster>) qStacks) {
            // A cluster with a null or empty item set produces no marker.
            if ((c.getItems() != null) && (c.getItems().size() > 0)) {

                // fetch properties from (first) item
                PlaceInfo p = (PlaceInfo) c.getItems().iterator().next();

                // create new marker icon
                Bitmap bm;
                if (c.getSize() > 1) {
                    // The numbered tile index is size minus one, so a cluster of 4 friends loads
                    // tile 3 of the friend category icon.
                    bm = activity.loadBitmapTile(activity.friendCategory.getIconRes(), c.getSize() - 1);

                } else {
                    // get profile icon
                    if (iconPaths.containsKey(p.getId()) && (iconPaths.get(p.getId()) != null)) {
                        // A single place uses its downloaded image when a path was stored and it
                        // decodes, and the default dash tile otherwise.
                        bm = BitmapFactory.decodeFile((String)iconPaths.get(p.getId()));
                        if (bm == null) {
                            bm = activity.loadBitmapTileDash(activity.friendCategory.getIconRes(),
                                    activity.friendCategory.getIconResId());
                        }
                    } else {
                        bm = activity.loadBitmapTileDash(activity.friendCategory.getIconRes(),
                                activity.friendCategory.getIconResId());
                    }
                }
                // The place records size minus one as its order: a single-friend marker stores 0
                // and a cluster of 3 stores 2.
                p.setOrder(c.getSize() - 1);

                // Each marker's options are keyed to the first place of its cluster, positioned at
                // the cluster centre, with the icon's bottom centre anchored there.
                cache.put(
                        new MarkerOptions()
                                .position(c.getCenter())
                                .title(p.getDisplayName())
                                .anchor(0.5F, 1.0F)
                                .icon(BitmapDescriptorFactory.fromBitmap(bm)),
                        p
                );
            }

            if (isCancelled()) {
                return null;
            }
        }
        // Clearing the clustered items after building lets the next run start empty; the result
        // string is always null.
        clear();
        return null;
    };

    protected void showFriendMarkers(String result) {

        // Markers are shown only when a map exists and at least one marker was built; the loading
        // view is hidden in every case.
        if ((activity.googleMap != null) && (cache != null) && (cache.size() > 0)) {
            activity.showMarkers(cache);
            activity.fitPending = true;

            // focus map view on own position, or on Vienna if outside
            if (!activity.hasLocation() || !activity.viennaBounds.contains(AppSettings.homeLatLng)) {
                activity.googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(
                        new LatLng(48.20817565917969, 16.37381935119629), 16.0F));
            } else {
                activity.googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(
                        AppSettings.homeLatLng, 16.0F));
            }

        }

        // hide loading display
        if (activity.loadingStatusView != null) {
            activity.loadingStatusView.setVisibility(View.GONE);
        }

        super.onPostExecute(result);
    }

    @Override
    protected String doInBackground(Void... o) {
        return loadFriendMarkers(o);
    }

    @Override
    protected void onPostExecute(String o) {
        showFriendMarkers(o);
    }

    @Override
    protected void onPreExecute() {

        // read current zoom level
        zoomLevel = activity.googleMap.getCameraPosition().zoom;
        if (activity.loadingStatusView != null) {
            activity.loadingStatusView.setVisibility(View.VISIBLE);
        }
        super.onPreExecute();
    }

}
