package com.norvarel.qukan.web;

/**
 * A bridge made for one page URL by IBridgeFactoryService.
 */
public interface IBridgeInf {
}
