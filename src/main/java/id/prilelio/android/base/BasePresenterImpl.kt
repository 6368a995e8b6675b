package id.prilelio.android.base

/** What every screen's Presenter contract extends. */
interface BasePresenterImpl<V : BaseViewImpl>
