/*
 * Stand-in for a Google Play services internal type (common.internal.zzj): a connection record of
 * the service-connection supervisor, the value type of its map.
 */
package com.google.android.gms.common.internal;

interface zzj {
}
