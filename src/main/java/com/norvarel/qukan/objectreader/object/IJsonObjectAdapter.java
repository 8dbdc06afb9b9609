package com.norvarel.qukan.objectreader.object;

import com.norvarel.qukan.objectreader.json.QkJsonElement;

import java.io.IOException;

/**
 * A model that reads itself from an IJsonReader and writes itself to an IJsonWriter. The original
 * element it was read from is kept, so keys the model does not know survive a write.
 */
public interface IJsonObjectAdapter {

    void fromJson(IJsonReader reader);

    void toJson(IJsonWriter writer) throws IOException;

    QkJsonElement getOriElement();

    void setOriElement(QkJsonElement element);
}
