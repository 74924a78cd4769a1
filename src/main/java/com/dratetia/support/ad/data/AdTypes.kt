package com.dratetia.support.ad.data

/** The kind of a preloaded resource file, stored by its code. */
sealed class AdResourceType(val code: String) {
    object AdResourceTypeUnknown : AdResourceType("0")
    object AdResourceTypeImage : AdResourceType("1")
    object AdResourceTypeVideo : AdResourceType("2")
    object AdResourceTypeHtml : AdResourceType("3")
}

/** How an ad is shown. */
sealed class ShowType {
    object SplashVideo : ShowType()
    object OfflineWeb : ShowType()
    object Mixed : ShowType()
    object Video : ShowType()
    object Text : ShowType()
    object Image : ShowType()
}

/** How an ad's images are laid out. */
sealed class ImageDisplayType {
    object ThreeImage : ImageDisplayType()
    object SingleImage : ImageDisplayType()
    object TransparentImage : ImageDisplayType()
    object Unspecified : ImageDisplayType()
}

/** Whether an entry is an ad, or the app's own content shown in an ad's place. */
sealed class AdType {
    object NonAd : AdType()
    object Ad : AdType()
}

/** What a click on an ad opens. */
sealed class OpenType {
    object Url : OpenType()
    object GDTApk : OpenType()
    object Download : OpenType()
}
