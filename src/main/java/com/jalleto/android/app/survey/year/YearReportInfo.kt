/*
 * Holds one surveyed polygon of the year report as a row of table T_YEAR_REPORT, with each
 * property bound to a column by its AField annotation. A record can be built from a Jackson
 * JsonNode, which merges code and name pairs into "code（name）" text. It can also be built from an
 * org.json JSONObject, which already carries those texts and is the shape toJson writes back.
 * Unless surveyLock is set, checkDataFull runs its checks in a fixed order and throws on the first
 * failure. The private JsonNode helpers in the companion object do the per-field conversion for
 * the first constructor.
 */
package com.jalleto.android.app.survey.year

import android.text.TextUtils
import com.fasterxml.jackson.databind.JsonNode
import com.fasterxml.jackson.databind.node.NullNode
import com.jalleto.android.app.survey.MultimediaSurveyInfo
import com.jalleto.android.core.base.util.ConvertUtils
import com.jalleto.android.core.base.util.DateUtils
import com.jalleto.android.core.sqlite.annotation.AField
import com.jalleto.android.core.sqlite.annotation.ATable
import com.jalleto.android.core.sqlite.annotation.DataType
import org.json.JSONObject
import java.util.Date

/**
 * Maps to table T_YEAR_REPORT with changingPolygonId as the key column. dateSurvey is stored as
 * text in the yyyy-MM-dd HH:mm:ss form, the same pattern the constructors parse and toJson prints.
 * The last five properties default to null, so the primary constructor can be called without them.
 */
@ATable(tableName = "T_YEAR_REPORT")
class YearReportInfo(@AField(fieldName = "CHANGING_POLYGON_ID", id = true) var changingPolygonId: String?,
                     @AField(fieldName = "AREA_PRE_CODE") var areaPreCode: String?,
                     @AField(fieldName = "REGION_CODE") var regionCode: String?,
                     @AField(fieldName = "TASK_SUB_TYPE") var taskSubType: String?,
                     @AField(fieldName = "WHETHER_PROOF") var whetherProof: String?,
                     @AField(fieldName = "SIMILAR_PROOF_MARK") var similarProofMark: String?,
                     @AField(fieldName = "INFORMATION_NOTE") var informationNote: String?,
                     @AField(fieldName = "IDENTIFY_SEPARATE_LAYERS") var identifySeparateLayers: String?,
                     @AField(fieldName = "LAND_USE_SHH") var landUseShh: String?,
                     @AField(fieldName = "LAND_USE_SHH2") var landUseShh2: String?,
                     @AField(fieldName = "LAND_USE_SHH3") var landUseShh3: String?,
                     @AField(fieldName = "LAND_USE_PCT_SHH") var landUsePctShh: String?,
                     @AField(fieldName = "LAND_USE_PCT_SHH2") var landUsePctShh2: String?,
                     @AField(fieldName = "LAND_USE_PCT_SHH3") var landUsePctShh3: String?,
                     @AField(fieldName = "LAND_USE_GB") var landUseGb: String?,
                     @AField(fieldName = "SPECIAL_CHANGE_EXPLAIN") var specialChangeExplain: String?,
                     @AField(fieldName = "LAND_USE_ELABORATION") var landUseElaboration: String?,
                     @AField(fieldName = "PLANT_ATTR") var plantAttr: String?,
                     @AField(fieldName = "LAND_MARK_SHH") var landMarkShh: String?,
                     @AField(fieldName = "LINE_LAND_WIDTH") var lineLandWidth: String?,
                     @AField(fieldName = "FIELD_REMARKS") var fieldRemarks: String?,
                     @AField(fieldName = "PROOF_PERSONNEL") var proofPersonnel: String?,
                     @AField(fieldName = "DATE_SURVEY", dataType = DataType.DATE_STRING, form = "yyyy-MM-dd HH:mm:ss") var dateSurvey: Date?,
                     @AField(fieldName = "SURVEY_LOCK") var surveyLock: Boolean,

                     @AField(fieldName = "CHANGE_TYPE") var changeType: String? = null,
                     @AField(fieldName = "IS_VALID") var isValid: String? = null,
                     @AField(fieldName = "SPECIAL_CHANGE") var specialChange: String? = null,
                     @AField(fieldName = "TOWNS_VILLAGEL_CD") var townsVillagelCd: String? = null,
                     @AField(fieldName = "WKT") var wkt: String? = null,
) {

    // Builds a record from a Jackson node whose id becomes changingPolygonId. The land-use,
    // ground-class, elaboration and planting fields each join a code key and a name key, so
    // landUseShh "0101" with landUseShhName "A" yields "0101（A）". An explicit JSON null in the
    // first share field gives "100", and in the other two it gives "". surveyLock is false unless
    // the node holds a JSON boolean true.
    constructor(node: JsonNode) : this(
        node.textOf("id"),
        node.textOf("areaPreCode"),
        node.textOf("regionCode"),
        node.textOf("taskSubType"),
        node.textOf("whetherProof"),
        node.textOf("similarProofMark"),
        node.textOf("informationNote"),
        node.textOf("identifySeparateLayers"),
        node.paren("landUseShh", "landUseShhName"),
        node.paren("landUseShh2", "landUseShhName2"),
        node.paren("landUseShh3", "landUseShhName3"),
        node.pct("landUsePctShh", "100"),
        node.pct("landUsePctShh2", ""),
        node.pct("landUsePctShh3", ""),
        node.paren("landUseGb", "landUseGbName"),
        node.textOf("specialChangeExplain"),
        node.paren("landUseElaboration", "landUseElaborationName"),
        node.paren("plantAttrCode", "plantAttrName"),
        node.textOf("landMarkShh"),
        node.width("lineLandWidth"),
        node.textOf("fieldRemarks"),
        node.textOf("proofPersonnel"),
        DateUtils.getDateByFormat(node.textOf("dateSurvey"), "yyyy-MM-dd HH:mm:ss"),
        node["surveyLock"]?.booleanValue() ?: false,
        node.textOf("changeType"),
        node.textOf("isValid"),
        node.textOf("specialChange"),
        node.textOf("townsVillagelCd"),
        node.textOf("wkt"),
    )

    // Reads the flat form written by toJson. Every value is taken as it stands, with no bracket
    // joining, and plantAttr comes from plantAttrName. optString turns a missing key into an empty
    // string, so a field that toJson left out because it was null comes back as "" rather than
    // null.
    constructor(json: JSONObject) : this(
        json.optString("id"),
        json.optString("areaPreCode"),
        json.optString("regionCode"),
        json.optString("taskSubType"),
        json.optString("whetherProof"),
        json.optString("similarProofMark"),
        json.optString("informationNote"),
        json.optString("identifySeparateLayers"),
        json.optString("landUseShh"),
        json.optString("landUseShh2"),
        json.optString("landUseShh3"),
        json.optString("landUsePctShh"),
        json.optString("landUsePctShh2"),
        json.optString("landUsePctShh3"),
        json.optString("landUseGb"),
        json.optString("specialChangeExplain"),
        json.optString("landUseElaboration"),
        json.optString("plantAttrName"),
        json.optString("landMarkShh"),
        json.optString("lineLandWidth"),
        json.optString("fieldRemarks"),
        json.optString("proofPersonnel"),
        DateUtils.getDateByFormat(json.optString("dateSurvey"), "yyyy-MM-dd HH:mm:ss"),
        json.optBoolean("surveyLock"),
        json.optString("changeType"),
        json.optString("isValid"),
        json.optString("specialChange"),
        json.optString("townsVillagelCd"),
        json.optString("wkt"),
    )

    /**
     * 转为Json字符串
     */
    fun toJson(): String {
        // Keys mirror those read by the JSONObject constructor, so a record written here can be
        // read back by it. JSONObject.put drops the key when the value is null, which leaves null
        // fields out of the output.
        val json = JSONObject()
        json.put("id", this.changingPolygonId)
        json.put("areaPreCode", this.areaPreCode)
        json.put("regionCode", this.regionCode)
        json.put("taskSubType", this.taskSubType)
        json.put("whetherProof", this.whetherProof)
        json.put("similarProofMark", this.similarProofMark)
        json.put("informationNote", this.informationNote)
        json.put("identifySeparateLayers", this.identifySeparateLayers)
        json.put("landUseShh", this.landUseShh)
        json.put("landUseShh2", this.landUseShh2)
        json.put("landUseShh3", this.landUseShh3)
        json.put("landUsePctShh", this.landUsePctShh)
        json.put("landUsePctShh2", this.landUsePctShh2)
        json.put("landUsePctShh3", this.landUsePctShh3)
        json.put("landUseGb", this.landUseGb)
        json.put("specialChangeExplain", this.specialChangeExplain)
        json.put("landUseElaboration", this.landUseElaboration)
        // Written under plantAttrName, the key the JSONObject constructor reads it from.
        json.put("plantAttrName", this.plantAttr)
        json.put("landMarkShh", this.landMarkShh)
        json.put("lineLandWidth", this.lineLandWidth)
        json.put("fieldRemarks", this.fieldRemarks)
        json.put("proofPersonnel", this.proofPersonnel)
        json.put("dateSurvey", DateUtils.getStringByFormat(this.dateSurvey, "yyyy-MM-dd HH:mm:ss"))
        json.put("surveyLock", this.surveyLock)
        json.put("changeType", this.changeType)
        json.put("isValid", this.isValid)
        json.put("specialChange", this.specialChange)
        json.put("townsVillagelCd", this.townsVillagelCd)
        json.put("wkt", this.wkt)
        return json.toString()
    }

    /**
     * 检查录入的数据是否完整合法
     * @throws Exception
     */
    @Throws(Exception::class)
    fun checkDataFull(multimedia: List<MultimediaSurveyInfo>) {
        // A locked record skips every check, so it never throws whatever its contents.
        if (this.surveyLock) return

        // Checks run in order and stop at the first failure. The exception message is the only
        // report the caller gets of which rule failed.
        if (TextUtils.isEmpty(this.whetherProof)) {
            throw Exception("是否举证为空")
        }

        if (TextUtils.isEmpty(this.identifySeparateLayers)) {
            throw Exception("类举标注为空")
        }

        if (TextUtils.isEmpty(this.landUseShh)) {
            throw Exception("调查地类（上海）为空")
        }

        if (TextUtils.isEmpty(this.landUseGb)) {
            throw Exception("调查地类（国标）为空")
        }

        // The three shares must add up to exactly 100: shares 60, 30 and 10 pass, while 60, 30 and
        // 5 give 95 and throw.
        if (ConvertUtils.objectToInt(this.landUsePctShh) +
                ConvertUtils.objectToInt(this.landUsePctShh2) +
                ConvertUtils.objectToInt(this.landUsePctShh3) != 100) {
            throw Exception("地类占比总和不等于100")
        }

        // Farmland is detected by substring: a landUseShh text containing any of the three
        // land-type names below requires a planting attribute.
        var isFarmland = false
        this.landUseShh?.let {
            if (it.contains("水田") || it.contains("水浇地") || it.contains("旱地")) {
                isFarmland = true
            }
        }
        if (isFarmland) {
            if (TextUtils.isEmpty(this.plantAttr)) {
                throw Exception("地类为水田、水浇地、旱地时，耕地种植属性未选")
            }
        }

        // Only the exact string "1" means proof is required, and then at least one multimedia item
        // must exist. Any other value, including null, takes the else branch, where a
        // similar-proof mark and an information note become mandatory.
        if (this.whetherProof == "1") {//需要举证
            if (multimedia.isEmpty()) {
                throw Exception("需要举证时，照片至少需要拍摄一张")
            }
        } else {
            if (TextUtils.isEmpty(this.similarProofMark)) {
                throw Exception("不需要举证时，必须选择类举标注")
            }
            if (TextUtils.isEmpty(this.informationNote)) {
                throw Exception("不需要举证时，必须填写情况说明")
            }
        }

        // This branch is always taken, since an empty landUseShh has already thrown above. Each
        // present land-use text must contain both full-width brackets and must not be just "（）",
        // the text the JsonNode constructor builds when both the code and name keys are absent.
        // For example, "0101（A）" passes and a bare "0101" throws.
        if (!TextUtils.isEmpty(this.landUseShh)) {//无空
            if ("（）" == this.landUseShh) {
                throw Exception("调查地类（上海）内容有误")
            } else if (this.landUseShh!!.contains("（") && this.landUseShh!!.contains("）")) {

            } else {
                throw Exception("调查地类（上海）内容有误")
            }

            // The second and third land-use texts are optional and are only checked when not
            // empty.
            if (!TextUtils.isEmpty(this.landUseShh2)) {//无空
                if ("（）" == this.landUseShh2) {
                    throw Exception("调查地类2（上海）内容有误")
                } else if (this.landUseShh2!!.contains("（") && this.landUseShh2!!.contains("）")) {

                } else {
                    throw Exception("调查地类2（上海）内容有误")
                }
            }

            if (!TextUtils.isEmpty(this.landUseShh3)) {//无空
                if ("（）" == this.landUseShh3) {
                    throw Exception("调查地类3（上海）内容有误")
                } else if (this.landUseShh3!!.contains("（") && this.landUseShh3!!.contains("）")) {

                } else {
                    throw Exception("调查地类3（上海）内容有误")
                }
            }

            if (!TextUtils.isEmpty(this.landUseGb)) {//无空
                if ("（）" == this.landUseGb) {
                    throw Exception("调查地类（国标）内容有误")
                } else if (this.landUseGb!!.contains("（") && this.landUseGb!!.contains("）")) {

                } else {
                    throw Exception("调查地类（国标）内容有误")
                }
            }

            // plantAttr is skipped when it is empty or set to the placeholder "空". Otherwise it
            // needs the same bracket form as the land-use fields.
            if (!TextUtils.isEmpty(this.plantAttr) && "空" != this.plantAttr) {//无空
                if ("（）" == this.plantAttr) {
                    throw Exception("耕地种植属性内容有误")
                } else if (this.plantAttr!!.contains("（") && this.plantAttr!!.contains("）")) {

                } else {
                    throw Exception("耕地种植属性内容有误")
                }
            }

        } else {
            throw Exception("调查地类（上海）内容有误")
        }

    }

    // Returns a new list of the items whose photoType equals type, in input order. An empty input
    // or no match gives an empty list.
    private fun getMultimediaByType(type: String, multimedia: List<MultimediaSurveyInfo>): List<MultimediaSurveyInfo> {
        val list = mutableListOf<MultimediaSurveyInfo>()
        multimedia.forEach {
            if (type == it.photoType) {
                list.add(it)
            }
        }
        return list
    }

    companion object {

        /**
         * Jackson's textValue gives null for a missing key and for any value that is not a JSON
         * string, so numeric values become null here.
         */
        private fun JsonNode.textOf(key: String): String? = get(key)?.textValue()

        /**
         * Only an explicit JSON null yields null. A missing key is not a NullNode, so a missing
         * code and name produce "（）".
         */
        private fun JsonNode.paren(key: String, nameKey: String): String? =
            if (get(key) is NullNode) null else (textOf(key) ?: "") + "（" + (textOf(nameKey) ?: "") + "）"

        /**
         * An explicit JSON null gives the default. Otherwise the number is read with intValue, so
         * 60 gives "60" and a missing key gives null.
         */
        private fun JsonNode.pct(key: String, default: String): String? =
            if (get(key) is NullNode) default else get(key)?.intValue()?.toString()

        /**
         * A number is printed as a double, so 2 becomes "2.0". A missing key gives null.
         */
        private fun JsonNode.width(key: String): String? = get(key)?.doubleValue()?.toString()
    }
}
