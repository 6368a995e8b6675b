package id.prilelio.android.base

/** What every screen's InteractorOutput contract extends. */
interface BaseInteractorOutputImpl
