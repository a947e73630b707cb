/*
 * Marker interface: any cast callback is a Play services Result and adds no members of its own.
 */
package app.cast.internal;

public interface CastCallback extends com.google.android.gms.common.api.Result {

}
