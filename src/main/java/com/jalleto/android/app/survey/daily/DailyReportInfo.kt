/*
 * Holds one parcel's daily field-survey review record and maps it to the T_DAILY_REPORT table
 * through the @ATable and @AField annotations. The record is built from a Jackson JsonNode or from
 * an org.json JSONObject. The JsonNode path merges each code with its display name into a
 * "code（name）" string. toJson writes the same keys the JSONObject constructor reads, so a record
 * can be turned into a string and back. checkDataFull then checks those values, including that
 * "code（name）" shape, and throws an Exception whose message names the first rule that fails.
 */
package com.jalleto.android.app.survey.daily

import com.fasterxml.jackson.databind.JsonNode
import com.fasterxml.jackson.databind.node.NullNode
import com.jalleto.android.app.survey.MultimediaSurveyInfo
import com.jalleto.android.core.base.util.ConvertUtils
import com.jalleto.android.core.base.util.DateUtils
import com.jalleto.android.core.sqlite.annotation.AField
import com.jalleto.android.core.sqlite.annotation.ATable
import com.jalleto.android.core.sqlite.annotation.DataType
import java.util.Date
import org.json.JSONException
import org.json.JSONObject

/**
 * 外业调查-日常外业传输-地类审核信息（地类图斑）
 *
 * @Package com.jalleto.android.app.survey.daily
 */
@ATable(tableName = "T_DAILY_REPORT")
class DailyReportInfo(
    /**
     * 任务日志主键
     */
    @field:AField(fieldName = "CHANGING_POLYGON_ID", id = true)
    var changingPolygonId: String?,

    /**
     * 地域编码
     */
    @field:AField(fieldName = "AREA_PRE_CODE")
    var areaPreCode: String?,

    /**
     * 地域编码
     */
    @field:AField(fieldName = "REGION_CODE")
    var regionCode: String?,

    /**
     * 是否需要照片举证
     */
    @field:AField(fieldName = "WHETHER_PROOF")
    var whetherProof: String?,

    /**
     * 类举标注
     */
    @field:AField(fieldName = "SIMILAR_PROOF_MARK")
    var similarProofMark: String?,

    /**
     * 情况说明
     */
    @field:AField(fieldName = "INFORMATION_NOTE")
    var informationNote: String?,

    /**
     * 是否类举图斑,按类型划分的处理标注
     */
    @field:AField(fieldName = "IDENTIFY_SEPARATE_LAYERS")
    var identifySeparateLayers: String?,

    /**
     * 地类（地调浙江）
     */
    @field:AField(fieldName = "LAND_USE_SHH")
    var landUseShh: String?,

    /**
     * 地类（地调浙江）
     */
    @field:AField(fieldName = "LAND_USE_SHH2")
    var landUseShh2: String?,

    /**
     * 地类（地调浙江）
     */
    @field:AField(fieldName = "LAND_USE_SHH3")
    var landUseShh3: String?,

    /**
     * 地类占比
     */
    @field:AField(fieldName = "LAND_USE_PCT_SHH")
    var landUsePctShh: String?,

    /**
     * 地类占比2
     */
    @field:AField(fieldName = "LAND_USE_PCT_SHH2")
    var landUsePctShh2: String?,

    /**
     * 地类占比3
     */
    @field:AField(fieldName = "LAND_USE_PCT_SHH3")
    var landUsePctShh3: String?,

    /**
     * 调查地类（国标）
     */
    @field:AField(fieldName = "LAND_USE_GB")
    var landUseGb: String?,

    /**
     * 特殊变化情况说明
     */
    @field:AField(fieldName = "SPECIAL_CHANGE_EXPLAIN")
    var specialChangeExplain: String?,

    /**
     * 耕地立地条件及工业用地情况
     */
    @field:AField(fieldName = "LAND_USE_ELABORATION")
    var landUseElaboration: String?,

    /**
     * 耕地种植属性
     */
    @field:AField(fieldName = "PLANT_ATTR")
    var plantAttr: String?,

    /**
     * 地表标志物（逗号分隔）
     */
    @field:AField(fieldName = "LAND_MARK_SHH")
    var landMarkShh: String?,

    /**
     * 线状地物宽度（米）
     */
    @field:AField(fieldName = "LINE_LAND_WIDTH")
    var lineLandWidth: String?,

    /**
     * 外业调查日志说明
     */
    @field:AField(fieldName = "FIELD_REMARKS")
    var fieldRemarks: String?,

    /**
     * 核实人员
     */
    @field:AField(fieldName = "PROOF_PERSONNEL")
    var proofPersonnel: String?,

    /**
     * 调查时间
     */
    @field:AField(dataType = DataType.DATE_STRING, form = "yyyy-MM-dd HH:mm:ss", fieldName = "DATE_SURVEY")
    var dateSurvey: Date?,

    /**
     * 调查锁定
     */
    @field:AField(fieldName = "SURVEY_LOCK")
    var surveyLock: Boolean,

    /**
     * 变化类型
     */
    @field:AField(fieldName = "CHANGE_TYPE")
    var changeType: String? = null,

    /**
     * 是否合直
     */
    @field:AField(fieldName = "IS_VALID")
    var isValid: String? = null,

    /**
     * 特殊变化
     */
    @field:AField(fieldName = "SPECIAL_CHANGE")
    var specialChange: String? = null,

    /**
     * 乡（镇/街道）村（社区）行政编码
     */
    @field:AField(fieldName = "TOWNS_VILLAGEL_CD")
    var townsVillagelCd: String? = null,

    /**
     * wkt
     */
    @field:AField(fieldName = "WKT")
    var wkt: String? = null,
) {

    // Reads the keys toJson writes, so a record survives the trip to a string and back; the key id
    // fills changingPolygonId and plantAttrName fills plantAttr. optString turns a missing key
    // into an empty string rather than null, and optBoolean gives false. A field that toJson left
    // out because it was null therefore comes back here as "". Values are taken as stored, with no
    // merging of codes and names.
    constructor(json: JSONObject) :
            this(
                    changingPolygonId = json.optString("id"),
                    areaPreCode = json.optString("areaPreCode"),
                    regionCode = json.optString("regionCode"),
                    whetherProof = json.optString("whetherProof"),
                    similarProofMark = json.optString("similarProofMark"),
                    informationNote = json.optString("informationNote"),
                    identifySeparateLayers = json.optString("identifySeparateLayers"),
                    landUseShh = json.optString("landUseShh"),
                    landUseShh2 = json.optString("landUseShh2"),
                    landUseShh3 = json.optString("landUseShh3"),
                    landUsePctShh = json.optString("landUsePctShh"),
                    landUsePctShh2 = json.optString("landUsePctShh2"),
                    landUsePctShh3 = json.optString("landUsePctShh3"),
                    landUseGb = json.optString("landUseGb"),
                    specialChangeExplain = json.optString("specialChangeExplain"),
                    landUseElaboration = json.optString("landUseElaboration"),
                    plantAttr = json.optString("plantAttrName"),
                    landMarkShh = json.optString("landMarkShh"),
                    lineLandWidth = json.optString("lineLandWidth"),
                    fieldRemarks = json.optString("fieldRemarks"),
                    proofPersonnel = json.optString("proofPersonnel"),
                    dateSurvey = DateUtils.getDateByFormat(json.optString("dateSurvey"), "yyyy-MM-dd HH:mm:ss"),
                    surveyLock = json.optBoolean("surveyLock"),
                    changeType = json.optString("changeType"),
                    isValid = json.optString("isValid"),
                    specialChange = json.optString("specialChange"),
                    townsVillagelCd = json.optString("townsVillagelCd"),
                    wkt = json.optString("wkt"),
            )

    // Tells an explicit JSON null (a NullNode) apart from an absent key, for which get returns
    // Kotlin null. For a coded field, an explicit null gives null, and every other case builds
    // "code（name）" from the code key and its matching name key. So code 0101 with name 水田 gives
    // "0101（水田）", and two absent keys give "（）". textValue yields null for non-text nodes. The
    // width is read with doubleValue, so 3 becomes "3.0", and an absent surveyLock falls back to
    // false.
    constructor(node: JsonNode) :
            this(
                    changingPolygonId = node.get("id")?.textValue(),
                    areaPreCode = node.get("areaPreCode")?.textValue(),
                    regionCode = node.get("regionCode")?.textValue(),
                    whetherProof = node.get("whetherProof")?.textValue(),
                    similarProofMark = node.get("similarProofMark")?.textValue(),
                    informationNote = node.get("informationNote")?.textValue(),
                    identifySeparateLayers = node.get("identifySeparateLayers")?.textValue(),
                    // 地类（浙江）
                    landUseShh = if (node.get("landUseShh") is NullNode) null else {"${node.get("landUseShh")?.textValue()?:""}（${node.get("landUseShhName")?.textValue()?:""}）"},
                    // 地类2（浙江）
                    landUseShh2 = if (node.get("landUseShh2") is NullNode) null else {"${node.get("landUseShh2")?.textValue()?:""}（${node.get("landUseShhName2")?.textValue()?:""}）"},
                    // 地类3（浙江）
                    landUseShh3 = if (node.get("landUseShh3") is NullNode) null else {"${node.get("landUseShh3")?.textValue()?:""}（${node.get("landUseShhName3")?.textValue()?:""}）"},
                    // 地类占比（浙江）
                    landUsePctShh = if (node.get("landUsePctShh") is NullNode) "100" else {node.get("landUsePctShh")?.intValue()?.toString()},
                    // 地类占比2（浙江）
                    landUsePctShh2 = if (node.get("landUsePctShh2") is NullNode) "" else {node.get("landUsePctShh2")?.intValue()?.toString()},
                    // 地类占比3（浙江）
                    landUsePctShh3 = if (node.get("landUsePctShh3") is NullNode) "" else {node.get("landUsePctShh3")?.intValue()?.toString()},
                    // 调查地类（国标）
                    landUseGb = if (node.get("landUseGb") is NullNode) null else {"${node.get("landUseGb")?.textValue()?:""}（${node.get("landUseGbName")?.textValue()?:""}）"},
                    // 特殊变化情况说明
                    specialChangeExplain = node.get("specialChangeExplain")?.textValue(),
                    // 耕地立地条件及工业用地情况
                    landUseElaboration = if (node.get("landUseElaboration") is NullNode) null else {"${node.get("landUseElaboration")?.textValue()?:""}（${node.get("landUseElaborationName")?.textValue()?:""}）"},
                    // 耕地种植属性
                    plantAttr = if (node.get("plantAttrCode") is NullNode) null else {"${node.get("plantAttrCode")?.textValue()?:""}（${node.get("plantAttrName")?.textValue()?:""}）"},
                    // 地表标志物
                    landMarkShh = node.get("landMarkShh")?.textValue(),
                    // 线状地物宽度（米）
                    lineLandWidth = node.get("lineLandWidth")?.doubleValue()?.toString(),
                    // 外业调查日志说明
                    fieldRemarks = node.get("fieldRemarks")?.textValue(),
                    // 核查人员
                    proofPersonnel = node.get("proofPersonnel")?.textValue(),
                    // 调查时间
                    dateSurvey = DateUtils.getDateByFormat(node.get("dateSurvey")?.textValue(), "yyyy-MM-dd HH:mm:ss"),
                    // 调查锁定
                    surveyLock = node.get("surveyLock")?.booleanValue() ?: false,
                    changeType = node.get("changeType")?.textValue(),
                    isValid = node.get("isValid")?.textValue(),
                    specialChange = node.get("specialChange")?.textValue(),
                    townsVillagelCd = node.get("townsVillagelCd")?.textValue(),
                    // wkt
                    wkt = node.get("wkt")?.textValue(),
            )

    /**
     * <p>  获得 JSON 格式的 String <br>
     * <p>
     * [通用]<br>
     *
     * @return JSON格式的String
     */
    @Throws(JSONException::class)
    fun toJson(): String {
        // org.json's put removes the key when the value is null, so unset fields are left out of
        // the output instead of being written as JSON null.
        val json = JSONObject()
        json.put("id", changingPolygonId)
        json.put("areaPreCode", areaPreCode)
        json.put("regionCode", regionCode)
        json.put("whetherProof", whetherProof)
        json.put("similarProofMark", similarProofMark)
        json.put("informationNote", informationNote)
        json.put("identifySeparateLayers", identifySeparateLayers)
        json.put("landUseShh", landUseShh)
        json.put("landUseShh2", landUseShh2)
        json.put("landUseShh3", landUseShh3)
        json.put("landUsePctShh", landUsePctShh)
        json.put("landUsePctShh2", landUsePctShh2)
        json.put("landUsePctShh3", landUsePctShh3)
        json.put("landUseGb", landUseGb)
        json.put("specialChangeExplain", specialChangeExplain)
        json.put("landUseElaboration", landUseElaboration)
        // Written under plantAttrName, not the property name, to match the key the JSONObject
        // constructor reads.
        json.put("plantAttrName", plantAttr)
        json.put("landMarkShh", landMarkShh)
        json.put("lineLandWidth", lineLandWidth)
        json.put("fieldRemarks", fieldRemarks)
        json.put("proofPersonnel", proofPersonnel)
        // Formatted with the same pattern both constructors parse, so the date text stays readable
        // by them.
        json.put("dateSurvey", DateUtils.getStringByFormat(dateSurvey, "yyyy-MM-dd HH:mm:ss"))
        json.put("surveyLock", surveyLock)
        json.put("changeType", changeType)
        json.put("isValid", isValid)
        json.put("specialChange", specialChange)
        json.put("townsVillagelCd", townsVillagelCd)
        json.put("wkt", wkt)
        return json.toString()
    }

    // Applies the survey rules in a fixed order and throws an Exception with a Chinese message for
    // the first rule that fails. Returning normally means every rule passed. multimedia is
    // consulted only for emptiness, and only when proof is required.
    @Throws(Exception::class)
    fun checkDataFull(multimedia: List<MultimediaSurveyInfo>) {
        // A locked survey skips every check, so it passes even when its fields are empty.
        if (surveyLock) return
        if (whetherProof.isNullOrEmpty()) throw Exception("是否举证为空")
        if (identifySeparateLayers.isNullOrEmpty()) throw Exception("类举标注为空")
        // From here on landUseShh is non-empty, so the safe calls on it below never produce null.
        if (landUseShh.isNullOrEmpty()) throw Exception("调查地类（浙江）为空")
        if (landUseGb.isNullOrEmpty()) throw Exception("调查地类（国标）为空")
        // The three shares must add up to exactly 100, for example 70, 20 and 10. The JsonNode
        // constructor maps an explicit null first share to "100" and explicit null second and
        // third shares to empty strings.
        if (ConvertUtils.objectToInt(landUsePctShh) + ConvertUtils.objectToInt(landUsePctShh2) + ConvertUtils.objectToInt(landUsePctShh3) != 100) throw Exception("地类占比总和不等于100")
        // Matches by substring on the merged code-and-name text, so any landUseShh whose name part
        // reads 工业用地 makes landUseElaboration mandatory.
        if (landUseShh?.indexOf("工业用地") != -1 && landUseElaboration.isNullOrEmpty()) throw Exception("地类为工业用地时，耕地立地条件及工业用地未选")
        // Any of the three cropland names found in landUseShh makes plantAttr mandatory;
        // landUseShh2 and landUseShh3 are not inspected for this rule.
        if (landUseShh?.indexOf("水田") != -1 || landUseShh?.indexOf("水浇地") != -1 || landUseShh?.indexOf("旱地") != -1) if (plantAttr.isNullOrEmpty()) throw Exception("地类为水田、水浇地、旱地时，耕地种植属性未选")
        // Only the exact string "1" means photo proof is required. Any other non-empty value takes
        // the no-proof branch, which demands a similar-proof mark and an explanation note instead.
        if (whetherProof == "1") {
            if (multimedia.isEmpty()) throw Exception("需要举证时，照片至少需要拍摄一张")
        } else {
            if (similarProofMark.isNullOrEmpty()) throw Exception("不需要举证时，必须选择类举标注")
            if (informationNote.isNullOrEmpty()) throw Exception("不需要举证时，必须填写情况说明")
        }

        // Checks the "code（name）" shape built by the JsonNode constructor: the value must hold
        // both full-width brackets and must not be just "（）". A value loaded through the
        // JSONObject constructor keeps its stored text, so it passes only if it already has this
        // shape.
        if (landUseShh != "（）" && landUseShh?.indexOf("（") != -1 && landUseShh?.indexOf("）") != -1) {
            // The secondary class is optional: null or empty passes, and a non-empty value must
            // have the same shape. From JsonNode input, an absent landUseShh2 key yields "（）" and
            // fails here, while an explicit null yields null and passes.
            if (landUseShh2.isNullOrEmpty()) {
            } else {
                if (!(landUseShh2 != "（）" && landUseShh2?.indexOf("（") != -1 && landUseShh2?.indexOf("）") != -1)) throw Exception("调查地类2（浙江）内容有误")
            }
            // Same optional-shape rule for the third land class.
            if (landUseShh3.isNullOrEmpty()) {
            } else {
                if (landUseShh3 != "（）" && landUseShh3?.indexOf("（") != -1 && landUseShh3?.indexOf("）") != -1) {
                } else {
                    throw Exception("调查地类3（浙江）内容有误")
                }
            }
            // The national-standard class must have the bracketed shape as well.
            if (landUseGb.isNullOrEmpty()) {
            } else {
                if (!(landUseGb != "（）" && landUseGb?.indexOf("（") != -1 && landUseGb?.indexOf("）") != -1)) throw Exception("调查地类（国标）内容有误")
            }
            // An empty landUseElaboration passes here; whether it may be empty at all was already
            // settled by the industrial-land rule above.
            if (landUseElaboration.isNullOrEmpty()) {
            } else {
                if (!(landUseElaboration != "（）" && landUseElaboration?.indexOf("（") != -1 && landUseElaboration?.indexOf("）") != -1)) throw Exception("耕地立地条件及工业用地内容有误")
            }
            if (plantAttr.isNullOrEmpty()) {
            } else {
                // plantAttr also accepts the literal 空 as a complete value, even though it has no
                // brackets.
                if (!(plantAttr == "空" || (plantAttr != "（）" && plantAttr?.indexOf("（") != -1 && plantAttr?.indexOf("）") != -1))) throw Exception("耕地种植属性内容有误")
            }
        } else {
            // Reached when the first land class lacks the bracketed shape, such as the "（）" built
            // when its code and name keys are both absent from the JsonNode input.
            throw Exception("调查地类（浙江）内容有误")
        }
    }
}
