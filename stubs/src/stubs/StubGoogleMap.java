/*
 * StubGoogleMap: a stand-in for the host of Google Play services' map, which is missing here.
 *
 * A plain recorder: `map` is a real com.google.android.gms.maps.GoogleMap built on a
 * java.lang.reflect.Proxy over its IGoogleMapDelegate, and the proxy keeps what the app draws and
 * sets (markers, map type, traffic, my-location, min zoom, the camera, the long-press listener).
 * As the host would, it also sets up the factories the app draws with:
 * BitmapDescriptorFactory.fromResource decodes the resource as a bitmap (and fails when it is not
 * one), CameraUpdateFactory hands back what was asked for. Tests give `map` to the activity's
 * onMapReady and press the map with longPress.
 */
package stubs;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.google.android.gms.dynamic.IObjectWrapper;
import com.google.android.gms.dynamic.ObjectWrapper;
import com.google.android.gms.internal.maps.zzi;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.internal.ICameraUpdateFactoryDelegate;
import com.google.android.gms.maps.internal.IGoogleMapDelegate;
import com.google.android.gms.maps.internal.IUiSettingsDelegate;
import com.google.android.gms.maps.internal.zzap;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

public final class StubGoogleMap {
    /** the factories are static in the library and set once; they decode with the latest map's resources */
    private static volatile Resources resources;

    public final GoogleMap map;
    public final List<MarkerOptions> markers = new ArrayList<>();
    /** the decoded icon of each marker */
    public final List<Bitmap> icons = new ArrayList<>();
    public int mapType = GoogleMap.MAP_TYPE_NORMAL;
    public boolean traffic, myLocation;
    public float minZoom;
    /** the last camera move: {factory method, its arguments...} */
    public Object[] camera;
    private zzap longClickListener;

    public StubGoogleMap(Resources res) {
        resources = res;
        initBitmapFactory();
        CameraUpdateFactory.zza(proxy(ICameraUpdateFactoryDelegate.class, (p, m, a) -> ObjectWrapper.wrap(call(m.getName(), a))));
        map = new GoogleMap(proxy(IGoogleMapDelegate.class, (p, m, a) -> delegate(m.getName(), a, m.getReturnType())));
    }

    /** A long press on the map at that point, as the host reports it to the app's listener. */
    public void longPress(LatLng point) throws Exception {
        longClickListener.zzb(point);
    }

    private static void initBitmapFactory() {
        BitmapDescriptorFactory.zza(proxy(zzi.class, (p, m, a) -> {
            if (!m.getName().equals("zzj"))
                throw new UnsupportedOperationException("stand-in draws resource icons only: " + m.getName());
            Bitmap b = BitmapFactory.decodeResource(resources, (Integer) a[0]);
            if (b == null)
                throw new IllegalArgumentException("not a bitmap: resource " + a[0]);
            return ObjectWrapper.wrap(b);
        }));
    }

    private Object delegate(String name, Object[] a, Class<?> returns) {
        switch (name) {
            case "addMarker":
                MarkerOptions o = (MarkerOptions) a[0];
                markers.add(o);
                icons.add(o.getIcon() == null ? null : (Bitmap) ObjectWrapper.unwrap(o.getIcon().zza()));
                return null;
            case "clear": markers.clear(); icons.clear(); return null;
            case "setMapType": mapType = (Integer) a[0]; return null;
            case "getMapType": return mapType;
            case "setTrafficEnabled": traffic = (Boolean) a[0]; return null;
            case "isTrafficEnabled": return traffic;
            case "setMyLocationEnabled": myLocation = (Boolean) a[0]; return null;
            case "isMyLocationEnabled": return myLocation;
            case "setMinZoomPreference": minZoom = (Float) a[0]; return null;
            case "moveCamera": case "animateCamera": camera = ObjectWrapper.unwrap((IObjectWrapper) a[0]); return null;
            case "setOnMapLongClickListener": longClickListener = (zzap) a[0]; return null;
            case "getUiSettings": return proxy(IUiSettingsDelegate.class, (p, m, x) -> zero(m.getReturnType()));
            default: return zero(returns);
        }
    }

    private static Object[] call(String name, Object[] args) {
        Object[] r = new Object[(args == null ? 0 : args.length) + 1];
        r[0] = name;
        if (args != null)
            System.arraycopy(args, 0, r, 1, args.length);
        return r;
    }

    private static Object zero(Class<?> t) {
        if (t == boolean.class) return false;
        if (t == int.class) return 0;
        if (t == float.class) return 0f;
        return null;
    }

    @SuppressWarnings("unchecked")
    private static <T> T proxy(Class<T> type, InvocationHandler h) {
        return (T) Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] {type}, (p, m, a) -> {
            if (m.getDeclaringClass() == Object.class)
                return m.getName().equals("equals") ? p == a[0] : m.getName().equals("hashCode") ? System.identityHashCode(p) : type.getSimpleName() + " stand-in";
            if (m.getName().equals("asBinder"))
                return null;
            return h.invoke(p, m, a);
        });
    }
}
