/*
 * Shows the filter presets from FilterFactory in a horizontal list through a FilterAdapter, built
 * once by initFilters. The selection lives in the adapter's selectedPosition. The getters treat
 * positions 0 and -1 as no filter and return defaults before initFilters runs. When the factory
 * reports an icon change, the whole list is refreshed.
 */
package com.dranebex.photoeditor.module.filter;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.filter.preset.FilterFactory;
import app.filter.ui.FilterAdapter;
import app.photo.editor.bean.FilterBean;

import java.util.List;

public class FilterScrollLayout extends RecyclerView {
    public List<FilterBean> filterBeans;
    public FilterAdapter filterAdapter;
    public boolean filtersInitialized=false;
    /**
     * Passed to FilterFactory.getFilters; redraws every item when an icon changes and does nothing
     * before the adapter exists.
     */
    public FilterFactory.FilterChangeListener iconChangeListener =new  FilterFactory.FilterChangeListener() {
        @Override
        public void onChangeIcon() {
            if (filterAdapter != null)
                filterAdapter.notifyDataSetChanged();
        }
    };

    public void setBlurProgress(int blurProgress){
    }


    public int getCurrentSelectIndex(){
      // Returns 0 before initFilters, which is the same as the no-filter position.
      return   filterAdapter!=null?filterAdapter.selectedPosition:0;
    }

    public FilterBean getCurrentFilterBean(){
        int index=getCurrentSelectIndex();
        // Positions 0 and -1 mean no filter, and an index past the end of the list also gives
        // null.
        if(index==0||index==-1)
            return null;
        else if(filterBeans!=null&&index<filterBeans.size()){
            return filterBeans.get(index);
        }
        return null;
    }
    /**
     * Only moves the adapter's highlight and redraws the list; ignored before initFilters.
     */
    public void changeSelectIndex(int index){
        if (filterAdapter != null) {
            filterAdapter.selectedPosition=index;
            filterAdapter.notifyDataSetChanged();
        }
    }

    public FilterScrollLayout(Context context) {
        this(context, null);
    }

    public FilterScrollLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    public FilterScrollLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void initFilters(FilterAdapter.OnFilterChangeListener listener) {
        // Repeated calls keep the first adapter and its listener.
        if(filtersInitialized)   return;
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        this.setLayoutManager(layoutManager);
        filterBeans = FilterFactory.getFilters(iconChangeListener);
        filterAdapter = new FilterAdapter(getContext(), filterBeans, listener);
        this.setAdapter(filterAdapter);
        filtersInitialized = true;
    }

}
