/*
 * Opens the detail screen when the user taps the info window of a Clusterkraf marker. The listener
 * keeps its Context only through a weak reference. On each click it reads the tag of the cluster's
 * first point. That tag is a HashMap holding a CategoryType under "dataType" and a Long under
 * "uid", and both are passed as intent extras to DetailActivity.
 */
package at.zenvebex.wienmobil.mapext;

import android.content.Context;
import android.content.Intent;

import at.zenvebex.wienmobil.DetailActivity;
import at.zenvebex.wienmobil.database.CategoryType;

import com.google.android.gms.maps.model.Marker;
import com.twotoasters.clusterkraf.ClusterPoint;
import com.twotoasters.clusterkraf.OnInfoWindowClickDownstreamListener;

import java.lang.ref.WeakReference;
import java.util.HashMap;

public class ClusterDetailLauncher implements OnInfoWindowClickDownstreamListener
{
	private final WeakReference contextRef;

	public ClusterDetailLauncher(Context context)
	{
		contextRef = new WeakReference(context);
	}

	@Override
	public boolean onInfoWindowClick(Marker marker, ClusterPoint cluster)
	{
		Context context = (Context) contextRef.get();
		// start the detail view for the first item of the cluster
		HashMap data = (HashMap) cluster.getPointAtOffset(0).getTag();
		Intent intent = new Intent(context, DetailActivity.class);
		intent.putExtra("DATATYPE",
				(CategoryType) data.get("dataType"));
		intent.putExtra("uid", (Long) data.get("uid"));
		context.startActivity(intent);

		return true;
	}
}
