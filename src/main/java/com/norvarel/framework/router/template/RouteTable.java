package com.norvarel.framework.router.template;

import java.util.Map;

/**
 * A module's route table. Router finds it by name ("com.norvarel.framework.router." + Module +
 * "RouteTable") and lets it fill the map of full URIs to activity classes.
 */
public interface RouteTable {

    void handle(Map<String, Class<?>> routes);
}
