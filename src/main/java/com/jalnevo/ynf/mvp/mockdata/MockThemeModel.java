/*
 * Loads a theme definition from a JSON file in the app assets and parses it into a ThemeModel with
 * fastjson. The overload that takes a Context does all the work. The no-argument getJsonData
 * required by MockService only returns null.
 */
package com.jalnevo.ynf.mvp.mockdata;

import android.content.Context;
import android.content.res.AssetManager;

import com.alibaba.fastjson.JSON;
import com.component.common.log.Logger;
import com.jalnevo.ynf.data.apptheme.ThemeModel;

import java.io.BufferedReader;
import java.io.InputStreamReader;

public class MockThemeModel extends MockService {
    private static final String TAG = "MockThemeModel";

    public ThemeModel getJsonData(Context context) {
        Logger.d(TAG, Logger.getMethodName());
        StringBuilder builder = new StringBuilder();
        try {
            AssetManager am = context.getAssets();
            // The path is relative to the assets root.
            BufferedReader bfReader = new BufferedReader(new InputStreamReader(am.open("test/mdAppTheme2.json")));
            String line;
            // readLine drops line terminators, so the lines are joined with nothing between them.
            while ((line = bfReader.readLine()) != null) {
                builder.append(line);
            }
            bfReader.close();
            return JSON.parseObject(builder.toString(), ThemeModel.class);
        } catch (Exception e) {
            e.printStackTrace();
            Logger.e(TAG, Logger.getMethodName(), e);
            return null;
        }
    }

    @Override
    public String getJsonData() {
        return null;
    }
}
