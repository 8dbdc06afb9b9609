package com.lanmerio.plugin.demo;

public class DemoService implements DemoApi {
    @Override
    public String greet(String name) {
        return "你好，" + name;
    }
}
