/*
 * Builds recognised text by walking the "ws" array of a speech-result JSON object and appending
 * the "w" string of the first "cw" entry of each element. Any exception ends the loop and the text
 * gathered so far is returned, so malformed input yields an empty or partial string.
 */
package unnamed;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * 语音识别结果解析工具类。
 * 从语音识别返回的 JSON 数据中提取识别文字。
 */
public class SpeechResultParser {

    /**
     * 解析语音识别返回的 JSON 结果，提取识别出的文字。
     *
     * @param json 语音识别返回的 JSON 字符串
     * @return 解析出的文字；解析失败时返回已解析的部分
     */
    public static String parseSpeechWords(String json) {
        StringBuffer words = new StringBuffer();
        try {
            JSONTokener tokener = new JSONTokener(json);
            JSONObject joResult = new JSONObject(tokener);
            JSONArray words_result = joResult.getJSONArray("ws");
            for (int i = 0; i < words_result.length(); i++) {
                JSONObject wsItem = words_result.getJSONObject(i);
                JSONArray items = wsItem.getJSONArray("cw");
                // Only the first candidate is taken, and an empty "cw" array throws here and stops
                // the loop.
                JSONObject wordsItem = items.getJSONObject(0);
                String word = wordsItem.getString("w");
                words.append(word);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return words.toString();
    }
}
