package id.prilelio.android.base

/** What every screen's Interactor contract extends. */
interface BaseInteractorImpl
