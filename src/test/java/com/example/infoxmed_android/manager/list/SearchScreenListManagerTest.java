/*
 * Checks the singleton list of search filter beans, where beans typed sort or sortType stay at the
 * end of the list whatever order they are added in, and three removal calls empty it in stages.
 * Because the singleton is shared by every test, clearAll runs after each one.
 */
package com.example.infoxmed_android.manager.list;

import com.example.infoxmed_android.bean.SearchAgeBean;

import org.junit.After;
import org.junit.Test;

import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import static org.junit.Assert.assertEquals;

public class SearchScreenListManagerTest {

    private final SearchScreenListManager manager = SearchScreenListManager.getInstance();

    /**
     * Only title and type matter to these tests, so the other fields are null or false.
     */
    private static SearchAgeBean bean(String title, String type) {
        return new SearchAgeBean(title, null, null, false, type);
    }

    private List<String> titles() {
        return manager.getList().stream().map(SearchAgeBean::getTitle).collect(Collectors.toList());
    }

    @After
    public void clear() {
        manager.clearAll();
    }

    @Test
    public void sortBeansStayAtTheTail() {
        manager.add(bean("sort", "sort"));
        manager.add(bean("year", "age"));
        manager.add(bean("sortType", "sortType"));
        // Even an insert at index 0 leaves the sort beans last: the list ends sortType, sort, so
        // sort, added first, now sits after sortType.
        manager.addForIndex(0, bean("if", "if"));
        assertEquals(Arrays.asList("if", "year", "sortType", "sort"), titles());
    }

    @Test
    public void removeIfKeepsOnlyControlBeansAndConditionRemovalKeepsSort() {
        manager.add(bean("year", "age"));
        manager.add(bean("select", "select"));
        manager.add(bean("sort", "sort"));
        // removeIf drops the age bean but keeps select and sort, removeIfForCondition then leaves
        // only sort, and removeIfForSort empties the list.
        manager.removeIf();
        assertEquals(Arrays.asList("select", "sort"), titles());
        manager.removeIfForCondition();
        assertEquals(Arrays.asList("sort"), titles());
        manager.removeIfForSort();
        assertEquals(0, manager.size());
    }
}
