package id.prilelio.android.base

/** Base class of the screens' presenters. */
abstract class BasePresenter<V : BaseViewImpl> : BasePresenterImpl<V>
