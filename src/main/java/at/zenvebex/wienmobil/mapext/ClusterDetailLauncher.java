package at.zenvebex.wienmobil.mapext;

import android.content.Context;
import android.content.Intent;

import at.zenvebex.wienmobil.DetailActivity;
import at.zenvebex.wienmobil.database.CategoryType;

import com.d.a.ah;
import com.google.android.gms.maps.model.Marker;

import java.lang.ref.WeakReference;
import java.util.HashMap;

public class ClusterDetailLauncher implements ah
{
	/**
	 * Held weakly so this listener does not keep the context alive.
	 */
	private final WeakReference contextRef;

	public ClusterDetailLauncher(Context context)
	{
		contextRef = new WeakReference(context);
	}

	@Override
	public boolean a(Marker marker, com.d.a.c cluster)
	{
		Context context = (Context) contextRef.get();
		// start the detail view for the first item of the cluster
		HashMap data = (HashMap) cluster.a(0).d();
		Intent intent = new Intent(context, DetailActivity.class);
		// The extra keys must match the ones DetailActivity reads.
		intent.putExtra("DATATYPE",
				(CategoryType) data.get("dataType"));
		intent.putExtra("uid", (Long) data.get("uid"));
		context.startActivity(intent);

		return true;
	}
}
