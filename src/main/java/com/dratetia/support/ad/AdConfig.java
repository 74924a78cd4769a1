/*
 * Gathers the settings an ad library runs with into one immutable value: the Android Application,
 * the app name, and suppliers (Function0) that yield the city code, token, coordinates, user id
 * and a filter-all switch, plus a click callback, a four-string statistic callback and a
 * virtual-ad flag. A config is made either through the public constructor, which rejects null
 * arguments, or through the nested AdConfigBuilder. The builder's getters throw when a required
 * value was never set, and build() hands the builder to the private constructor, which reads each
 * getter in turn. Because most values are suppliers, code holding the config gets whatever the
 * supplier returns at the moment it invokes it, not a copy taken at construction.
 */
package com.dratetia.support.ad;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.functions.Function4;
import kotlin.jvm.internal.Intrinsics;

import android.app.Application;
import android.content.Context;

import com.dratetia.support.ad.data.AdData;
import com.dratetia.support.ad.view.AdView;
import com.dratetia.support.clutils.utils.AndroidUtils;

public final class AdConfig {
    private final Application application;
    private final String appName;
    /**
     * Stored as functions, so a value that changes after the config is built is seen on the next
     * invoke without rebuilding the config.
     */
    private final Function0<String> cityCode;
    private final Function0<String> token;
    private final Function0<String> latitude;
    private final Function0<String> longitude;
    private final Function0<String> userId;
    /**
     * Called with the view and its ad data; stored with the exact type the constructor's cast
     * produces from the wildcard parameter.
     */
    private final Function2<AdView, AdData, Unit> clickAdView;
    private final Function0<Boolean> filterAllAd;
    /**
     * Takes four strings and returns nothing; like the click callback, it is narrowed from a
     * wildcard type by the constructor.
     */
    private final Function4<String, String, String, String, Unit> statistic;
    /**
     * The only setting with no supplier and no null check; it is a primitive, and through the
     * builder it defaults to true.
     */
    private final boolean virtualAdEnabled;

    public final Application getApplication() {
        return this.application;
    }

    public final String getAppName() {
        return this.appName;
    }

    public final Function0<String> getCityCode() {
        return this.cityCode;
    }

    public final Function0<String> getToken() {
        return this.token;
    }

    public final Function0<String> getLatitude() {
        return this.latitude;
    }

    public final Function0<String> getLongitude() {
        return this.longitude;
    }

    public final Function0<String> getUserId() {
        return this.userId;
    }

    public final Function2<AdView, AdData, Unit> getClickAdView() {
        return this.clickAdView;
    }

    public final Function0<Boolean> getFilterAllAd() {
        return this.filterAllAd;
    }

    public final Function4<String, String, String, String, Unit> getStatistic() {
        return this.statistic;
    }

    /** The application: the context that the library works in. */
    public final Context getContext() {
        // Returns the same object as getApplication, typed as Context for callers that only need a
        // context.
        return this.application;
    }

    /** The channel that the app is distributed through (meta-data UMENG_CHANNEL). */
    public final String channel() {
        return AndroidUtils.getChannel(this.application);
    }

    /** The app's key at its servers (meta-data APP_KEY). */
    public final String appId() {
        return AndroidUtils.getAppKey(this.application);
    }

    /** The app's own package name, read when it is invoked. */
    public final Function0<String> appIdOrigin() {
        // The method reference is bound to this application, so the package name is fetched each
        // time the returned function is invoked.
        return this.application::getPackageName;
    }

    /**
     * Parameters use ? super wildcards, so a callback written for wider argument types (for
     * example Function2<Object, Object, Unit>) is accepted; the casts at the assignments narrow it
     * to the stored type, and invoking it with AdView and AdData still matches what it accepts.
     */
    @SuppressWarnings("unchecked")
    public AdConfig(Application application, String appName, Function0<String> cityCode, Function0<String> token, Function0<String> latitude, Function0<String> longitude, Function0<String> userId, Function0<Boolean> filterAllAd, Function2<? super AdView, ? super AdData, Unit> clickAdView, Function4<? super String, ? super String, ? super String, ? super String, Unit> statistic, boolean virtualAdEnabled) {
        // Each check throws before any field is assigned, naming the offending parameter;
        // virtualAdEnabled is a primitive and needs none.
        Intrinsics.checkNotNullParameter(application, "application");
        Intrinsics.checkNotNullParameter(appName, "appName");
        Intrinsics.checkNotNullParameter(cityCode, "cityCode");
        Intrinsics.checkNotNullParameter(token, "token");
        Intrinsics.checkNotNullParameter(latitude, "latitude");
        Intrinsics.checkNotNullParameter(longitude, "longitude");
        Intrinsics.checkNotNullParameter(userId, "userId");
        Intrinsics.checkNotNullParameter(filterAllAd, "filterAllAd");
        Intrinsics.checkNotNullParameter(clickAdView, "clickAdView");
        Intrinsics.checkNotNullParameter(statistic, "statistic");
        this.application = application;
        this.appName = appName;
        this.cityCode = cityCode;
        this.token = token;
        this.latitude = latitude;
        this.longitude = longitude;
        this.userId = userId;
        this.filterAllAd = filterAllAd;
        this.clickAdView = (Function2<AdView, AdData, Unit>) clickAdView;
        this.statistic = (Function4<String, String, String, String, Unit>) statistic;
        this.virtualAdEnabled = virtualAdEnabled;
    }

    @Override
    public String toString() {
        // Prints the function objects through their own toString; none of the suppliers is
        // invoked, so the output does not show the current token or coordinates.
        return "AdConfig(application=" + this.application + ", appName=" + this.appName + ", cityCode=" + this.cityCode + ", token=" + this.token + ", latitude=" + this.latitude + ", longitude=" + this.longitude + ", userId=" + this.userId + ", filterAllAd=" + this.filterAllAd + ", clickAdView=" + this.clickAdView + ", statistic=" + this.statistic + ", virtualAdEnabled=" + this.virtualAdEnabled + ")";
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof AdConfig)) {
            return false;
        }
        AdConfig adConfig = (AdConfig) obj;
        // Function fields are compared as objects, not by the values they return, so the result
        // depends on those objects' own equals; virtualAdEnabled is compared by value.
        return Intrinsics.areEqual(this.application, adConfig.application) && Intrinsics.areEqual(this.appName, adConfig.appName) && Intrinsics.areEqual(this.cityCode, adConfig.cityCode) && Intrinsics.areEqual(this.token, adConfig.token) && Intrinsics.areEqual(this.latitude, adConfig.latitude) && Intrinsics.areEqual(this.longitude, adConfig.longitude) && Intrinsics.areEqual(this.userId, adConfig.userId) && Intrinsics.areEqual(this.filterAllAd, adConfig.filterAllAd) && Intrinsics.areEqual(this.clickAdView, adConfig.clickAdView) && Intrinsics.areEqual(this.statistic, adConfig.statistic) && this.virtualAdEnabled == adConfig.virtualAdEnabled;
    }

    @Override
    public int hashCode() {
        // Fields are never null (the constructor rejects nulls).
        Application application = this.application;
        // Holds the statistic callback's hash, staying 0 if that field were null.
        int i = 0;
        // Builds the usual multiply-by-31 polynomial: if the application hashed to 1 and appName
        // to 2, the running value after two fields is (1*31 + 2)*31 = 1023; int overflow simply
        // wraps.
        int hashCode = (application != null ? application.hashCode() : 0) * 31;
        String appName = this.appName;
        int hashCode2 = (hashCode + (appName != null ? appName.hashCode() : 0)) * 31;
        Function0<String> cityCode = this.cityCode;
        int hashCode3 = (hashCode2 + (cityCode != null ? cityCode.hashCode() : 0)) * 31;
        Function0<String> token = this.token;
        int hashCode4 = (hashCode3 + (token != null ? token.hashCode() : 0)) * 31;
        Function0<String> latitude = this.latitude;
        int hashCode5 = (hashCode4 + (latitude != null ? latitude.hashCode() : 0)) * 31;
        Function0<String> longitude = this.longitude;
        int hashCode6 = (hashCode5 + (longitude != null ? longitude.hashCode() : 0)) * 31;
        Function0<String> userId = this.userId;
        int hashCode7 = (hashCode6 + (userId != null ? userId.hashCode() : 0)) * 31;
        Function0<Boolean> filterAllAd = this.filterAllAd;
        int hashCode8 = (hashCode7 + (filterAllAd != null ? filterAllAd.hashCode() : 0)) * 31;
        Function2<AdView, AdData, Unit> clickAdView = this.clickAdView;
        int hashCode9 = (hashCode8 + (clickAdView != null ? clickAdView.hashCode() : 0)) * 31;
        Function4<String, String, String, String, Unit> statistic = this.statistic;
        if (statistic != null) {
            i = statistic.hashCode();
        }
        // The statistic hash is added like the others before the final multiply, keeping the same
        // field order as equals.
        int i2 = (hashCode9 + i) * 31;
        boolean virtualAdEnabled = this.virtualAdEnabled;
        // The flag adds 1 when true and 0 when false.
        return i2 + (virtualAdEnabled ? 1 : 0);
    }

    /**
     * Reads the builder's getters in argument order, so the first unset required value, starting
     * with application, throws and no AdConfig is created.
     */
    private AdConfig(AdConfigBuilder builder) {
        this(builder.getApplication(), builder.getAppName(), builder.getCityCode(), builder.getToken(), builder.getLatitude(), builder.getLongitude(), builder.getUserId(), builder.getFilterAllAd(), builder.getClickAdView(), builder.getStatistic(), builder.getVirtualAdEnabled());
    }

    /**
     * Collects settings one at a time; the fields are public, so they may be assigned directly as
     * well as through the setters, and the getters are what enforce that each required one was set
     * before build().
     */
    public static final class AdConfigBuilder {
        public Function2<? super AdView, ? super AdData, Unit> clickAdView;
        public Application application;
        public String appName;
        public Function0<String> cityCode;
        public Function0<Boolean> filterAllAd;
        public Function0<String> latitude;
        public Function0<String> longitude;
        public Function4<? super String, ? super String, ? super String, ? super String, Unit> statistic;
        public Function0<String> token;
        public Function0<String> userId;
        /**
         * The only field with a default, so build() succeeds without a call to setVirtualAdEnabled
         * and yields true.
         */
        private boolean virtualAdEnabled = true;

        public final Application getApplication() {
            Application application = this.application;
            if (application != null) {
                return application;
            }
            // This call always throws; the throw null after it only gives Java a terminating
            // statement and is never reached.
            Intrinsics.throwUninitializedPropertyAccessException("application");
            throw null;
        }

        public final void setApplication(Application application) {
            // A null here throws at once, with "<set-?>" as the parameter name in the message, so
            // the field keeps its previous value.
            Intrinsics.checkNotNullParameter(application, "<set-?>");
            this.application = application;
        }

        public final String getAppName() {
            String appName = this.appName;
            if (appName != null) {
                return appName;
            }
            Intrinsics.throwUninitializedPropertyAccessException("appName");
            throw null;
        }

        public final void setAppName(String appName) {
            Intrinsics.checkNotNullParameter(appName, "<set-?>");
            this.appName = appName;
        }

        public final Function0<String> getCityCode() {
            Function0<String> cityCode = this.cityCode;
            if (cityCode != null) {
                return cityCode;
            }
            Intrinsics.throwUninitializedPropertyAccessException("cityCode");
            throw null;
        }

        public final void setCityCode(Function0<String> cityCode) {
            Intrinsics.checkNotNullParameter(cityCode, "<set-?>");
            this.cityCode = cityCode;
        }

        public final Function0<String> getToken() {
            Function0<String> token = this.token;
            if (token != null) {
                return token;
            }
            Intrinsics.throwUninitializedPropertyAccessException("token");
            throw null;
        }

        public final void setToken(Function0<String> token) {
            Intrinsics.checkNotNullParameter(token, "<set-?>");
            this.token = token;
        }

        public final Function0<String> getLatitude() {
            Function0<String> latitude = this.latitude;
            if (latitude != null) {
                return latitude;
            }
            Intrinsics.throwUninitializedPropertyAccessException("latitude");
            throw null;
        }

        public final void setLatitude(Function0<String> latitude) {
            Intrinsics.checkNotNullParameter(latitude, "<set-?>");
            this.latitude = latitude;
        }

        public final Function0<String> getLongitude() {
            Function0<String> longitude = this.longitude;
            if (longitude != null) {
                return longitude;
            }
            Intrinsics.throwUninitializedPropertyAccessException("longitude");
            throw null;
        }

        public final void setLongitude(Function0<String> longitude) {
            Intrinsics.checkNotNullParameter(longitude, "<set-?>");
            this.longitude = longitude;
        }

        public final Function0<String> getUserId() {
            Function0<String> userId = this.userId;
            if (userId != null) {
                return userId;
            }
            Intrinsics.throwUninitializedPropertyAccessException("userId");
            throw null;
        }

        public final void setUserId(Function0<String> userId) {
            Intrinsics.checkNotNullParameter(userId, "<set-?>");
            this.userId = userId;
        }

        public final Function0<Boolean> getFilterAllAd() {
            Function0<Boolean> filterAllAd = this.filterAllAd;
            if (filterAllAd != null) {
                return filterAllAd;
            }
            Intrinsics.throwUninitializedPropertyAccessException("filterAllAd");
            throw null;
        }

        public final void setFilterAllAd(Function0<Boolean> filterAllAd) {
            Intrinsics.checkNotNullParameter(filterAllAd, "<set-?>");
            this.filterAllAd = filterAllAd;
        }

        @SuppressWarnings("unchecked")
        public final Function2<AdView, AdData, Unit> getClickAdView() {
            Function2<? super AdView, ? super AdData, Unit> clickAdView = this.clickAdView;
            if (clickAdView != null) {
                // Narrows the stored wildcard type to the exact type AdConfig keeps; the cast is
                // unchecked and only changes the static type.
                return (Function2<AdView, AdData, Unit>) clickAdView;
            }
            // An unset click callback is reported under the name "clickAd".
            Intrinsics.throwUninitializedPropertyAccessException("clickAd");
            throw null;
        }

        public final void setClickAdView(Function2<? super AdView, ? super AdData, Unit> clickAdView) {
            Intrinsics.checkNotNullParameter(clickAdView, "<set-?>");
            this.clickAdView = clickAdView;
        }

        @SuppressWarnings("unchecked")
        public final Function4<String, String, String, String, Unit> getStatistic() {
            Function4<? super String, ? super String, ? super String, ? super String, Unit> statistic = this.statistic;
            if (statistic != null) {
                // Same narrowing as the click callback, from the wildcard field to the exact
                // four-string type.
                return (Function4<String, String, String, String, Unit>) statistic;
            }
            Intrinsics.throwUninitializedPropertyAccessException("statistic");
            throw null;
        }

        public final void setStatistic(Function4<? super String, ? super String, ? super String, ? super String, Unit> statistic) {
            Intrinsics.checkNotNullParameter(statistic, "<set-?>");
            this.statistic = statistic;
        }

        /**
         * No uninitialized check is needed: the primitive always holds a value, true unless set
         * otherwise.
         */
        public final boolean getVirtualAdEnabled() {
            return this.virtualAdEnabled;
        }

        public final void setVirtualAdEnabled(boolean virtualAdEnabled) {
            this.virtualAdEnabled = virtualAdEnabled;
        }

        /**
         * Each call creates a new config; the constructor copies the references into final fields,
         * so setter calls made on the builder afterwards do not change configs already built,
         * though the function objects themselves are shared.
         */
        public final AdConfig build() {
            return new AdConfig(this);
        }
    }
}
