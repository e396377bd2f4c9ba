package com.zhengsr.viewpagerlib.bean;

import com.zhengsr.viewpagerlib.indicator.TransIndicator;

import java.util.List;

/**
 * Stand-in for the banner library's page settings (not served by any registry): the items of a
 * banner and the indicator that follows it. Only the calls the app makes.
 */
public class PageBean {

    public final List<?> data;
    public final TransIndicator indicator;

    private PageBean(List<?> data, TransIndicator indicator) {
        this.data = data;
        this.indicator = indicator;
    }

    public static class Builder<T> {
        private List<T> data;
        private TransIndicator indicator;

        public Builder<T> setData(List<T> data) {
            this.data = data;
            return this;
        }

        public Builder<T> setIndicator(TransIndicator indicator) {
            this.indicator = indicator;
            return this;
        }

        public PageBean build() {
            return new PageBean(data, indicator);
        }
    }
}
