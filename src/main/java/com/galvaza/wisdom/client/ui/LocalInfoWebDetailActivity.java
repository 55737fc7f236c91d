package com.galvaza.wisdom.client.ui;

/**
 * 本地网页详情: the same page as WebDetailActivty ("extra" link, "title" in the bar), under the name
 * the service grids, shop links, bank list and local news start.
 */
public class LocalInfoWebDetailActivity extends WebDetailActivty {
}
