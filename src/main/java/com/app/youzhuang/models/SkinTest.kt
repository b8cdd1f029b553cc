package com.app.youzhuang.models

/**
 * LinkedHashMap keeps the key order from the JSON, so items display in response order.
 */
data class SkinTest(
    val scores: LinkedHashMap<String, Int>, // 각 항목별 점수
    val test_type_status: LinkedHashMap<String, Int>, // 각 항목별 스킨타입
    val product: LinkedHashMap<String, List<ProductTest>> // 각 타입별 추천 제품
)
