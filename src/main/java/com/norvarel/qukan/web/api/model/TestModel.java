/*
 * Holds one public string, set through the constructor or a factory; the no-argument factory
 * supplies "test-1000".
 */
package com.norvarel.qukan.web.api.model;

public class TestModel {

    public String test;

    public TestModel(String test) {
        this.test = test;
    }

    public static TestModel newInstance(String arg) {
        return new TestModel(arg);
    }

    public static TestModel newInstance() {
        return new TestModel("test-1000");
    }
}
