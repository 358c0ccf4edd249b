/*
 * Keeps one shared list of search filter beans, tagged by a type string, along with the current
 * condition text, sort code and time range. Adding, inserting or removing beans reorders the list
 * so that any "sort" and "sortType" beans end up at its tail. The list is a synchronized list, and
 * every other field is read and written through synchronized methods on the single instance.
 * clearAll resets all of this state, while clear empties only the list.
 */
package com.example.infoxmed_android.manager.list;

import com.example.infoxmed_android.bean.SearchAgeBean;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Set;

/**
 * explain：智能搜索筛选条件图标集合类
 */
public class SearchScreenListManager {

    /**
     * Insertions through add and addForIndex skip a bean already present by equals; setForIndex
     * does no such check.
     */
    private final List<SearchAgeBean> items;
    private final StringBuilder condition;
    private int sortType;
    private long startTime;
    private long endTime;

    private SearchScreenListManager() {
        this.items = Collections.synchronizedList(new ArrayList<>());
        this.condition = new StringBuilder();
        sortType = 0;
        startTime = 0L;
        endTime = 0L;
    }

    /**
     * Holder idiom: INSTANCE is built when SingletonHolder is first touched, and the JVM's class
     * initialisation makes that happen once.
     */
    public static SearchScreenListManager getInstance() {
        return SingletonHolder.INSTANCE;
    }

    /**
     * Null or duplicate beans are skipped, but the tail is still normalised. Example: adding c to
     * [a, sort, b] gives [a, b, c, sort].
     */
    public void add(SearchAgeBean bean) {
        if (bean != null && !items.contains(bean)) {
            items.add(bean);
        }
        normalizeSortTail();
    }

    /**
     * The index must lie in 0..size, or the list throws IndexOutOfBoundsException. A bean inserted
     * after the sort beans is moved ahead of them by the normalising step.
     */
    public void addForIndex(int index, SearchAgeBean bean) {
        if (bean != null && !items.contains(bean)) {
            items.add(index, bean);
        }
        normalizeSortTail();
    }

    /**
     * Replaces in place without a duplicate check and without normalising, so the order is left
     * exactly as given.
     */
    public void setForIndex(int position, SearchAgeBean bean) {
        if (bean != null) {
            items.set(position, bean);
        }
    }

    /**
     * Each element goes through add, so the tail is normalised once per element.
     */
    public void addAll(Collection<SearchAgeBean> beans) {
        if (beans != null && !beans.isEmpty()) {
            for (SearchAgeBean bean : beans) {
                add(bean);
            }
        }
    }

    public void remove(SearchAgeBean bean) {
        items.remove(bean);
        normalizeSortTail();
    }

    /**
     * Keeps only the "select", "clear", "sort" and "sortType" beans and drops every other
     * condition bean.
     */
    public void removeIf() {
        Set<String> remainingTypes = Set.of("select", "clear", "sort", "sortType");
        items.removeIf(bean -> !remainingTypes.contains(bean.getType()));
        normalizeSortTail();
    }

    public void removeIfForSort() {
        Set<String> removedTypes = Set.of("sort", "sortType");
        items.removeIf(bean -> removedTypes.contains(bean.getType()));
    }

    /**
     * Unlike removeIf, this also drops the "select" and "clear" beans, leaving only the sort
     * beans.
     */
    public void removeIfForCondition() {
        Set<String> remainingTypes = Set.of("sort", "sortType");
        items.removeIf(bean -> !remainingTypes.contains(bean.getType()));
    }

    public void clear() {
        items.clear();
    }

    public void clearAll() {
        items.clear();
        condition.setLength(0);
        this.setSort(0);
        this.setStartTime(0L);
        this.setEndTime(0L);
    }

    /**
     * Returns the live list itself; code that iterates it from outside should hold the list's own
     * lock.
     */
    public List<SearchAgeBean> getList() {
        return items;
    }

    /**
     * Builds a new list of the beans whose type equals the argument, or an empty list when none
     * match.
     */
    public synchronized List<SearchAgeBean> getListForType(String type) {
        List<SearchAgeBean> allList = getList();
        ArrayList<SearchAgeBean> list = new ArrayList<>();
        if (!allList.isEmpty()) {
            for (SearchAgeBean bean : allList) {
                if (bean.getType().equals(type)) {
                    list.add(bean);
                }
            }
        }
        return list;
    }

    /**
     * Returns the stored builder itself, so a caller that edits it changes the kept condition.
     */
    public synchronized StringBuilder getCondition() {
        return this.condition;
    }

    /**
     * StringBuilder.append writes "null" when given a null string.
     */
    public synchronized void setCondition(String condition) {
        this.condition.setLength(0);
        this.condition.append(condition);
    }

    public synchronized int getSort() {
        return sortType;
    }

    public synchronized void setSort(int sort) {
        this.sortType = sort;
    }

    public synchronized long getStartTime() {
        return startTime;
    }

    public synchronized void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public synchronized long getEndTime() {
        return endTime;
    }

    public synchronized void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public int size() {
        return items.size();
    }

    /**
     * Works in two passes: it collects and removes every sort and sortType bean, then re-adds only
     * the last one seen of each kind, so duplicates collapse. Example: [sort1, a, sortType, sort2]
     * becomes [a, sortType, sort2]. removeAll matches by equals.
     */
    public synchronized void normalizeSortTail() {
        // 1. 收集所有 sort 和 sortType 元素（按原顺序）
        List<SearchAgeBean> toRemove = new ArrayList<>();
        SearchAgeBean sortBean = null, sortTypeBean = null;
        for (SearchAgeBean bean : items) {
            if ("sort".equals(bean.getType())) {
                toRemove.add(bean); // 准备移除
                sortBean = bean;
            } else if ("sortType".equals(bean.getType())) {
                toRemove.add(bean); // 准备移除
                sortTypeBean = bean;
            }
        }

        // 2. 从原集合中移除这些元素
        items.removeAll(toRemove);

        // 3. 如果没有 sort/sortType，直接返回
        if (sortBean == null && sortTypeBean == null) {
            return;
        }

        // 4. 按 sortType → sort 的顺序添加到集合末尾
        if (sortTypeBean != null) {
            //添加到索引为size的位置，相当于是末尾
            int size = Math.max(this.size(), 0);
            // size() is never negative, so this index is always the current end and the add is an
            // append.
            items.add(size, sortTypeBean);
        }
        if (sortBean != null) {
            items.add(sortBean);
        }
    }


    private static class SingletonHolder {
        private static final SearchScreenListManager INSTANCE = new SearchScreenListManager();
    }

}
