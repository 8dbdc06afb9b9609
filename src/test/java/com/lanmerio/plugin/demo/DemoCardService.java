package com.lanmerio.plugin.demo;

public class DemoCardService implements DemoCardApi {
    @Override
    public String title() {
        return "插件卡片";
    }
}
