package com.galvaza.wisdom.client.service;

import static org.junit.Assert.assertEquals;

import com.galvaza.wisdom.client.config.Urls;
import com.galvaza.wisdom.client.model.NewsList;

import org.junit.Test;

public class LocalInfomationServiceTest extends ServiceTestBase {

    private NewsList page(String maxTime) throws InterruptedException {
        return await(l -> new LocalInfomationService(activity).executeNewsList(Urls.NEWS_URL,
                "8a10d4c44d740536014d74066fc60002", "0000-01-01 00:00:00", maxTime, "1", "", l));
    }

    /** The news of the county (not its bulletins, nor the other county's news), one a page, newest first, as the list pages. */
    @Test
    public void newsIsFilteredAndPagedByTime() throws Exception {
        NewsList first = page("9999-12-31 23:59:59");
        assertEquals(2, first.totalNum);
        assertEquals(1, first.list.size());
        assertEquals("丹棱不知火柑橘开园采摘", first.list.get(0).title);
        NewsList second = page(first.list.get(0).time);
        assertEquals(2, second.totalNum);
        assertEquals("县城新增两条公交线路", second.list.get(0).title);
        assertEquals(0, page(second.list.get(0).time).list.size());
    }
}
