/*
 * Process-wide singleton that holds the slot IDs that count as CPC and a de-duplicated, ordered
 * list of experiment tags. The loader reads the tags as one comma-joined string when it builds
 * request extras. Slot IDs are replaced wholesale by saveConfig, while experiments accumulate
 * through saveExperiment or saveJSONExperiment until removed. checkIsCpc combines the slot list
 * with a remote feature switch.
 */
package com.norvarel.qukan.ad.cpc;

import android.text.TextUtils;

import com.norvarel.framework.core.service.QKServiceManager;
import com.norvarel.qukan.bizswitch.ISwitchService;
import com.norvarel.qukan.bizswitch.model.FeaturesItemModel;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class CpcAdConfig {

    private static CpcAdConfig mInstance;

    private ArrayList<String> cpcSlotArray = new ArrayList<>();

    /**
     * Returns the cached instance without locking once it exists; the synchronized re-check stops
     * two first callers from each creating an instance.
     */
    public static CpcAdConfig getInstance() {
        if (mInstance != null) {
            return mInstance;
        }
        synchronized (CpcAdConfig.class) {
            if (mInstance == null) {
                mInstance = new CpcAdConfig();
            }
        }
        return mInstance;
    }

    private CpcAdConfig() {

    }

    /**
     * Replaces the whole slot list rather than merging, so a null argument leaves it empty and
     * every slot then fails checkIsCpc unless the feature switch is on.
     */
    public void saveConfig(String[] slotIDs) {
        cpcSlotArray.clear();
        if (slotIDs == null) {
            return;
        }
        cpcSlotArray.addAll(Arrays.asList(slotIDs));
    }

    private List<String> cpcExperiments;

    /**
     * Null or empty values are ignored and duplicates are skipped, so insertion order is kept; the
     * list is created on the first accepted value.
     */
    public void saveExperiment(String value) {
        if (value == null || value.isEmpty()) {
            return;
        }

        if (cpcExperiments == null) {
            cpcExperiments = new ArrayList<>();
        }

        if (!cpcExperiments.contains(value)) {
            cpcExperiments.add(value);
        }
    }

    /**
     * Only the object's keys are stored as experiments and their values are ignored. For example,
     * {"x":1,"y":0} adds "x" and "y". Malformed JSON fails in the constructor, so nothing is
     * added.
     */
    public void saveJSONExperiment(String json) {
        try {
            JSONObject jsonObject = new JSONObject(json);
            Iterator<String> it = jsonObject.keys();
            while (it.hasNext()) {

                saveExperiment(it.next());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    /**
     * Joins the tags in insertion order with commas, so ["a","b"] becomes "a,b"; returns null when
     * there are no tags.
     */
    public String getExperiment() {
        if (cpcExperiments == null || cpcExperiments.size() == 0) {
            return null;
        }
        StringBuilder sb = new StringBuilder();
        try {
            for (int i = 0; i < cpcExperiments.size(); i++) {
                sb.append(cpcExperiments.get(i));
                sb.append(",");
            }
        } catch (Throwable e) {

        }
        // Drops the trailing comma that the loop appends after each tag.
        return sb.length() > 0 ? sb.toString().substring(0, sb.toString().length() - 1) : null;
    }

    public void removeExperiment(String value) {
        if (value == null) {
            return;
        }
        if (cpcExperiments != null && cpcExperiments.size() > 0) {
            cpcExperiments.remove(value);
        }
    }

    /**
     * An enabled "feature_remove_hz" switch makes every slot count as CPC, even an empty one;
     * otherwise the slot must be non-empty and present in the saved list.
     */
    public boolean checkIsCpc(String slotId) {
        ISwitchService switchService = QKServiceManager.get(ISwitchService.class);
        FeaturesItemModel featuresItemModel = switchService.getFeaturesItem("feature_remove_hz");
        if (featuresItemModel != null && featuresItemModel.enable == 1) {
            return true;
        }
        if (TextUtils.isEmpty(slotId) || !cpcSlotArray.contains(slotId)) {
            return false;
        }
        return true;
    }
}
