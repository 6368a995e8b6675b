package id.prilelio.android.base

/** What every screen's View contract extends. */
interface BaseViewImpl
