/*
 * Holds, in a transient field, the parsed element an adapter was read from; QkJsonReader sets it
 * after fromJson, and QkJsonWriter starts from it when writing the adapter back out.
 */
package com.norvarel.qukan.objectreader.object;

import android.support.annotation.Keep;

import com.norvarel.qukan.objectreader.json.QkJsonElement;

@Keep
public abstract class AbsJsonObjectAdapter implements IJsonObjectAdapter {
    private transient
    QkJsonElement oriJson;
    @Override
    public QkJsonElement getOriElement() {
        return oriJson;
    }

    @Override
    public void setOriElement(QkJsonElement element) {
        this.oriJson = element;
    }
}
