/*
 * Stand-in for Google Play services' com.google.android.gms.common.internal.GmsClientSupervisor:
 * the supervisor that shares one service binding among clients, and its binding key.
 */
package com.google.android.gms.common.internal;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import androidx.annotation.Nullable;

import java.util.Objects;

public abstract class GmsClientSupervisor {

    /** Which service to bind, and how: an action within a package, or an explicit component. */
    public static final class zza {
        @Nullable
        private final String action;
        @Nullable
        private final String packageName;
        @Nullable
        private final ComponentName componentName;
        private final int bindFlags;

        public zza(String action, String packageName, int bindFlags) {
            this.action = Preconditions.checkNotEmpty(action);
            this.packageName = Preconditions.checkNotEmpty(packageName);
            this.componentName = null;
            this.bindFlags = bindFlags;
        }

        public zza(ComponentName componentName, int bindFlags) {
            this.action = null;
            this.packageName = componentName.getPackageName();
            this.componentName = componentName;
            this.bindFlags = bindFlags;
        }

        /** The intent that binds the service. */
        public final Intent getIntent(Context context) {
            if (action == null) {
                return new Intent().setComponent(componentName);
            }
            return new Intent(action).setPackage(packageName);
        }

        @Nullable
        public final String getPackageName() {
            return packageName;
        }

        @Nullable
        public final ComponentName getComponentName() {
            return componentName;
        }

        public final int getBindFlags() {
            return bindFlags;
        }

        @Override
        public boolean equals(Object other) {
            if (!(other instanceof zza)) {
                return false;
            }
            zza key = (zza) other;
            return Objects.equals(action, key.action) && Objects.equals(packageName, key.packageName)
                    && Objects.equals(componentName, key.componentName) && bindFlags == key.bindFlags;
        }

        @Override
        public int hashCode() {
            return Objects.hash(action, packageName, componentName, bindFlags);
        }

        @Override
        public String toString() {
            return action != null ? action : componentName.flattenToString();
        }
    }
}
