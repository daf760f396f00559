/*
 * Converts a NumerologyTableResponse into the NumerologyTable used for display, copying the name,
 * date and three numeric fields and building a fixed list of ten rows.
 */
package com.taldetix.crystalball.model

import com.taldetix.crystalball.R
import com.taldetix.crystalball.model.response.NumerologyTableResponse

/**
 * The numeric radicalNumber goes to the table field, while the string radicalNum fills a row. List
 * order is row order. Only the friendly and evil number rows set showParameter to true. Those two,
 * plus favourable days, stone and colour, carry an info resource. The name, date, radical number,
 * radical ruler and neutral number rows have none. Every row leaves isExpand null.
 */
fun NumerologyTableResponse.toNumerologyTable(): NumerologyTable {
    return NumerologyTable(
        name = name,
        date = date,
        destinyNumber = destinyNumber,
        radicalNumber = radicalNumber,
        nameNumber = nameNumber,
        items = arrayListOf(
            NumerologyTableItem(
                R.string.your_name,
                name,
                false
            ),
            NumerologyTableItem(
                R.string.your_date_of_birth,
                date,
                false
            ),
            NumerologyTableItem(
                R.string.radical_number,
                radicalNum,
                false
            ),
            NumerologyTableItem(
                R.string.radical_ruler,
                radicalRuler,
                false
            ),
            NumerologyTableItem(
                R.string.friendly_number,
                friendlyNum,
                true,
                R.string.friendly_number_info
            ),
            NumerologyTableItem(
                R.string.evil_number,
                evilNum,
                true,
                R.string.evil_number_info
            ),
            NumerologyTableItem(
                R.string.neutral_number,
                neutralNum,
                false
            ),
            NumerologyTableItem(
                R.string.favourable_days,
                favDay,
                false,
                R.string.favourable_days_info
            ),
            NumerologyTableItem(
                R.string.favourable_stone,
                favStone,
                false,
                R.string.favourable_stone_info
            ),
            NumerologyTableItem(
                R.string.favourable_color,
                favColor,
                false,
                R.string.favourable_color_info
            )
        )
    )
}
