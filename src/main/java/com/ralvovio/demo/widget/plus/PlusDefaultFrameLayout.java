/*
 * Supplies this app's header, loading, empty and error views to the shared PlusDefaultFrameLayout
 * base, which calls the create methods with an inflater and later calls bindRefresh. The error
 * view's refresh button is cached when that view is inflated. bindRefresh therefore attaches a
 * listener only if createErrorView has already run; otherwise it does nothing.
 */
package com.ralvovio.demo.widget.plus;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import com.ralvovio.common.widget.plus.RefreshListener;
import com.ralvovio.demo.R;

public class PlusDefaultFrameLayout extends com.ralvovio.common.widget.plus.df.PlusDefaultFrameLayout {

  public PlusDefaultFrameLayout(Context context) {
    super(context);
  }

  public PlusDefaultFrameLayout(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public PlusDefaultFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
  }


  /**
   * Null until createErrorView inflates the error layout.
   */
  View refreshButton;

  @Override
  protected View createHeaderView(LayoutInflater inflater) {
    return new PlusRefreshHeaderView(getContext());
  }

  @Override
  protected View createLoadingView(LayoutInflater inflater) {
    // attachToRoot is false, so the view gets this layout's params but is left for the base class
    // to add.
    return inflater.inflate(R.layout.plus_page_loading, this, false);
  }

  @Override
  protected View createEmptyView(LayoutInflater inflater) {
    return inflater.inflate(R.layout.plus_page_empty, this, false);
  }

  @Override
  protected View createErrorView(LayoutInflater inflater) {
    View view = inflater.inflate(R.layout.plus_page_error, this, false);
    refreshButton = view.findViewById(R.id.btnRefresh);
    return view;
  }

  @Override
  protected void showLoadingView(){
    // Loading visibility is left entirely to the base class here.
    super.showLoadingView();
  }

  @Override
  protected void hideLoadingView(){
    super.hideLoadingView();
  }

  @Override
  protected void bindRefresh(RefreshListener refreshListener) {
    if(refreshButton!=null){
      // Each click forwards to the listener captured at bind time; binding again replaces it.
      refreshButton.setOnClickListener(v -> refreshListener.onRefresh());
    }
  }

}
