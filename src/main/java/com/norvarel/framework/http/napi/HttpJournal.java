package com.norvarel.framework.http.napi;

/**
 * What HttpHolder.journal hands out for a request.
 */
public class HttpJournal {
}
