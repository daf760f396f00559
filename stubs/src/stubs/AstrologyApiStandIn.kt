// Stand-in for the astrology web API behind RetrofitClient/ApiInterface. Every answer is computed
// from the request: the sign and date for horoscopes, the Moon's mean sidereal position at birth
// for nakshatras, the birth date and name for numerology, and the city list cities.json (shipped
// in stubs/resources) for places and time zones.
package stubs

import com.google.gson.JsonObject
import com.google.gson.reflect.TypeToken
import java.time.Instant
import java.time.LocalDate
import java.time.LocalDateTime
import java.time.ZoneId
import java.time.ZoneOffset
import java.time.format.DateTimeFormatter
import kotlin.math.floor

/**
 * Picks each answer by the path after /v1/, split at slashes. For horoscope and nakshatra the
 * first segment decides, and a later segment "previous" or "next" moves the day one back or
 * forward; for the other answers the whole path must match, and any other path gives null. Each
 * answer is a map built from the request body, so the same request on the same day gives the same
 * text. A missing year, month, day, hour, min, latitude or longitude, or an unknown sign, throws
 * IllegalArgumentException. A missing tzone counts as offset zero, and a missing name counts as
 * empty.
 */
class AstrologyApiStandIn(port: Int = 0) : StandInServer("/v1/", port) {

    override fun answer(path: String, query: Map<String, List<String>>, body: JsonObject): Any? {
        val parts = path.split("/")
        return when {
            parts[0] == "sun_sign_prediction" && parts.size >= 3 ->
                horoscope(parts.last(), dayShift(parts.getOrNull(2)), body.float("tzone"))
            parts[0] == "daily_nakshatra_prediction" -> nakshatra(body, dayShift(parts.getOrNull(1)))
            path == "numero_table" -> numeroTable(body)
            path == "numero_report" -> numeroReport(body)
            path == "numero_fav_time" -> numeroFavTime(body)
            path == "personality_report/tropical" -> personality(body)
            path == "geo_details" -> geoDetails(body)
            path == "timezone_with_dst" -> timezone(body)
            else -> null
        }
    }

    private fun dayShift(word: String?) = when (word) { "previous" -> -1L; "next" -> 1L; else -> 0L }

    private fun JsonObject.int(name: String) = get(name)?.asInt ?: throw IllegalArgumentException("$name missing")
    private fun JsonObject.double(name: String) = get(name)?.asDouble ?: throw IllegalArgumentException("$name missing")
    private fun JsonObject.float(name: String) = get(name)?.asFloat ?: 0f

    /** The day it is now at the given UTC offset, moved by shift days. */
    private fun dayAt(tzone: Float, shift: Long): LocalDate =
        LocalDateTime.ofInstant(Instant.now(), ZoneOffset.ofTotalSeconds((tzone * 3600).toInt())).toLocalDate().plusDays(shift)

    private fun dateText(date: LocalDate) = date.format(DateTimeFormatter.ofPattern("d-M-yyyy"))

    /** Six texts, one per field, each picked by the subject and the day and naming both. */
    private fun sixTexts(subject: String, subjectIndex: Int, date: LocalDate): Map<String, String> {
        val day = date.toEpochDay().toInt()
        return FIELDS.mapIndexed { f, field ->
            val pool = PHRASES[f]
            field to "$subject, ${dateText(date)}: ${pool[Math.floorMod(subjectIndex * 7 + day * 3 + f, pool.size)]}"
        }.toMap()
    }

    private fun horoscope(zodiac: String, shift: Long, tzone: Float): Any {
        val index = SIGNS.indexOfFirst { it.equals(zodiac, ignoreCase = true) }
        require(index >= 0) { "unknown sign $zodiac" }
        val date = dayAt(tzone, shift)
        return mapOf("status" to true, "sun_sign" to SIGNS[index], "prediction_date" to dateText(date),
            "prediction" to sixTexts(SIGNS[index], index, date))
    }

    /**
     * The Moon's mean sidereal longitude at the birth moment (UTC from the birth time and tzone),
     * with the Lahiri ayanamsa: 12 signs of 30 degrees and 27 nakshatras of 13 degrees 20 minutes.
     */
    private fun moonLongitude(body: JsonObject): Double {
        val local = LocalDateTime.of(body.int("year"), body.int("month"), body.int("day"), body.int("hour"), body.int("min"))
        val utc = local.toEpochSecond(ZoneOffset.UTC) - (body.float("tzone") * 3600).toLong()
        val days = utc / 86400.0 + 2440587.5 - 2451545.0
        val tropical = 218.3164477 + 13.17639648 * days
        val ayanamsa = 23.853 + 0.013969 * days / 365.25
        return Math.floorMod(floor((tropical - ayanamsa) * 1000).toLong(), 360000L) / 1000.0
    }

    private fun nakshatra(body: JsonObject, shift: Long): Any {
        val longitude = moonLongitude(body)
        val sign = SIGNS[(longitude / 30).toInt()]
        val nakshatraIndex = (longitude / (360.0 / 27)).toInt()
        val date = dayAt(body.float("tzone"), shift)
        return mapOf("birth_moon_sign" to sign, "birth_moon_nakshatra" to NAKSHATRAS[nakshatraIndex],
            "prediction_date" to dateText(date), "prediction" to sixTexts(NAKSHATRAS[nakshatraIndex], nakshatraIndex, date))
    }

    /** Adds the digits again and again until one is left. */
    private fun reduce(number: Int): Int {
        var n = number
        while (n > 9) n = n.toString().sumOf { it - '0' }
        return n
    }

    private fun numbers(body: JsonObject): Triple<Int, Int, Int> {
        val day = body.int("day")
        val radical = reduce(day)
        val destiny = reduce("$day${body.int("month")}${body.int("year")}".sumOf { it - '0' })
        val name = body.get("name")?.asString ?: ""
        val nameNumber = reduce(name.uppercase().sumOf { CHALDEAN[it] ?: 0 })
        return Triple(radical, destiny, nameNumber)
    }

    private fun numeroTable(body: JsonObject): Any {
        val (radical, destiny, nameNumber) = numbers(body)
        val row = NUMBER_TABLE[radical - 1]
        return mapOf(
            "name" to (body.get("name")?.asString ?: ""),
            "date" to "${body.int("day")}/${body.int("month")}/${body.int("year")}",
            "destiny_number" to destiny, "radical_number" to radical, "name_number" to nameNumber,
            "radical_num" to radical.toString(), "radical_ruler" to row[0], "friendly_num" to row[1],
            "evil_num" to row[2], "neutral_num" to row[3], "fav_day" to row[4], "fav_color" to row[5],
            "fav_stone" to row[6], "fav_substone" to row[7], "fav_god" to row[8], "fav_mantra" to row[9],
            "fav_metal" to row[10]
        )
    }

    private fun numeroReport(body: JsonObject): Any {
        val radical = numbers(body).first
        val row = NUMBER_TABLE[radical - 1]
        return mapOf("title" to "Radical number $radical",
            "description" to "Your radical number $radical is ruled by ${row[0]}. ${RULER_TRAITS[radical - 1]} " +
                "Numbers ${row[1]} are your allies; be careful with ${row[2]}.")
    }

    private fun numeroFavTime(body: JsonObject): Any {
        val radical = numbers(body).first
        val row = NUMBER_TABLE[radical - 1]
        return mapOf("title" to "Favourable time",
            "description" to "Your best days are ${row[4]}. Dates adding up to ${row[1]} favour new starts; " +
                "wear ${row[5].lowercase()} and say \"${row[9]}\" before important steps.")
    }

    private fun personality(body: JsonObject): Any {
        val month = body.int("month")
        val day = body.int("day")
        // Tropical sun sign: the sign that starts on or before the day, counted from Capricorn.
        val starts = intArrayOf(20, 19, 21, 20, 21, 21, 23, 23, 23, 23, 22, 22)
        val sign = Math.floorMod(month - 1 + (if (day >= starts[month - 1]) 1 else 0) + 9, 12)
        val element = ELEMENTS[sign % 4]
        return mapOf(
            "report" to listOf(
                "As a ${SIGNS[sign]}, you are a ${element.first} sign: ${element.second}",
                "Born on $day/$month, you meet the world through ${KEY_QUALITIES[sign].lowercase()}.",
                "Your ruling tendency is to ${LESSONS[sign].lowercase()}"
            ),
            "spiritual_lesson" to LESSONS[sign],
            "key_quality" to KEY_QUALITIES[sign]
        )
    }

    private val cities: List<Map<String, Any>> by lazy {
        val text = AstrologyApiStandIn::class.java.getResourceAsStream("/cities.json")!!.bufferedReader().use { it.readText() }
        gson.fromJson(text, object : TypeToken<List<Map<String, Any>>>() {}.type)
    }

    private fun geoDetails(body: JsonObject): Any {
        val place = body.get("place")?.asString ?: ""
        val maxRows = body.get("maxRows")?.asInt ?: 6
        return mapOf("geonames" to cities.filter { (it["place_name"] as String).startsWith(place, ignoreCase = true) }.take(maxRows))
    }

    /** The UTC offset in hours, daylight saving included, on the given date at the nearest listed city. */
    private fun timezone(body: JsonObject): Any {
        val lat = body.double("latitude")
        val lon = body.double("longitude")
        val city = cities.minByOrNull {
            val dLat = (it["latitude"] as Double) - lat
            val dLon = (it["longitude"] as Double) - lon
            dLat * dLat + dLon * dLon
        }!!
        val date = parseDate(body.get("date")?.asString)
        val offset = ZoneId.of(city["timezone_id"] as String).rules.getOffset(date.atStartOfDay().toInstant(ZoneOffset.UTC))
        return mapOf("timezone" to offset.totalSeconds / 3600.0)
    }

    private fun parseDate(text: String?): LocalDate {
        for (pattern in listOf("yyyy-MM-dd", "d-M-yyyy", "M/d/yyyy", "d/M/yyyy")) {
            try {
                return LocalDate.parse(text, DateTimeFormatter.ofPattern(pattern))
            } catch (e: Exception) {
            }
        }
        return LocalDate.now()
    }

    companion object {
        val SIGNS = listOf("Aries", "Taurus", "Gemini", "Cancer", "Leo", "Virgo", "Libra", "Scorpio",
            "Sagittarius", "Capricorn", "Aquarius", "Pisces")
        val NAKSHATRAS = listOf("Ashwini", "Bharani", "Krittika", "Rohini", "Mrigashira", "Ardra", "Punarvasu",
            "Pushya", "Ashlesha", "Magha", "Purva Phalguni", "Uttara Phalguni", "Hasta", "Chitra", "Swati",
            "Vishakha", "Anuradha", "Jyeshtha", "Mula", "Purva Ashadha", "Uttara Ashadha", "Shravana",
            "Dhanishta", "Shatabhisha", "Purva Bhadrapada", "Uttara Bhadrapada", "Revati")
        private val FIELDS = listOf("personal_life", "profession", "health", "travel", "luck", "emotions")
        private val PHRASES = listOf(
            listOf("a quiet evening with those you love settles an old doubt.", "someone close waits for you to speak first.",
                "a family plan finally takes shape.", "an unexpected visit brightens the day."),
            listOf("a patient answer wins more than a quick one at work.", "a colleague offers help worth accepting.",
                "put the finishing touch on a task you set aside.", "a new idea deserves a written plan."),
            listOf("rest is the best medicine you can take today.", "a walk in the open air clears your head.",
                "drink more water and watch your sleep.", "your energy climbs steadily through the afternoon."),
            listOf("a short trip brings more than you expect.", "check the details before you set off.",
                "a journey planned long ago comes back into view.", "stay close to home and enjoy it."),
            listOf("numbers ending in seven favour you.", "luck hides in a small favour you do for someone.",
                "a forgotten opportunity comes around again.", "trust the first sign you notice in the morning."),
            listOf("your heart is lighter than it was yesterday.", "let a small disappointment go.",
                "a kind word from you means a lot to someone.", "calm returns once you say what you feel.")
        )
        private val CHALDEAN = mapOf('A' to 1, 'B' to 2, 'C' to 3, 'D' to 4, 'E' to 5, 'F' to 8, 'G' to 3, 'H' to 5,
            'I' to 1, 'J' to 1, 'K' to 2, 'L' to 3, 'M' to 4, 'N' to 5, 'O' to 7, 'P' to 8, 'Q' to 1, 'R' to 2,
            'S' to 3, 'T' to 4, 'U' to 6, 'V' to 6, 'W' to 6, 'X' to 5, 'Y' to 1, 'Z' to 7)
        /** By radical number: ruler, friendly, evil, neutral, day, colour, stone, sub-stone, god, mantra, metal. */
        private val NUMBER_TABLE = listOf(
            listOf("Sun", "1, 2, 3, 9", "8", "4, 5, 6, 7", "Sunday, Monday", "Gold", "Ruby", "Garnet", "Surya", "Om Suryaya Namah", "Gold"),
            listOf("Moon", "1, 2, 5", "4, 8, 9", "3, 6, 7", "Monday, Friday", "White", "Pearl", "Moonstone", "Shiva", "Om Chandraya Namah", "Silver"),
            listOf("Jupiter", "1, 2, 3, 9", "6, 8", "4, 5, 7", "Thursday, Tuesday", "Yellow", "Yellow Sapphire", "Topaz", "Vishnu", "Om Gurave Namah", "Gold"),
            listOf("Rahu", "1, 5, 6, 7", "2, 8, 9", "3", "Saturday, Sunday", "Blue", "Hessonite", "Zircon", "Durga", "Om Rahave Namah", "Lead"),
            listOf("Mercury", "1, 4, 5, 6", "2", "3, 7, 8, 9", "Wednesday, Friday", "Green", "Emerald", "Peridot", "Ganesha", "Om Budhaya Namah", "Bronze"),
            listOf("Venus", "4, 5, 6, 9", "3", "1, 2, 7, 8", "Friday, Wednesday", "Pink", "Diamond", "White Sapphire", "Lakshmi", "Om Shukraya Namah", "Silver"),
            listOf("Ketu", "1, 4, 5, 6", "2, 8, 9", "3", "Monday, Thursday", "Cream", "Cat's Eye", "Chrysoberyl", "Ganesha", "Om Ketave Namah", "Mixed metals"),
            listOf("Saturn", "3, 5, 6", "1, 2, 4", "7, 8, 9", "Saturday, Friday", "Black", "Blue Sapphire", "Amethyst", "Hanuman", "Om Shanaye Namah", "Iron"),
            listOf("Mars", "1, 2, 3, 9", "5, 8", "4, 6, 7", "Tuesday, Thursday", "Red", "Red Coral", "Carnelian", "Hanuman", "Om Mangalaya Namah", "Copper")
        )
        private val RULER_TRAITS = listOf(
            "You lead naturally and people follow your warmth.", "You feel before you think and others confide in you.",
            "You learn and teach with the same ease.", "You question rules and find your own road.",
            "You are quick, curious and good with words.", "You seek harmony, beauty and comfort.",
            "You look inward and trust your intuition.", "You build slowly and what you build lasts.",
            "You act with courage and defend those you love."
        )
        private val ELEMENTS = listOf("fire" to "bold and spontaneous.", "earth" to "steady and practical.",
            "air" to "curious and sociable.", "water" to "deep and intuitive.")
        private val KEY_QUALITIES = listOf("Courage", "Loyalty", "Curiosity", "Care", "Generosity", "Precision",
            "Fairness", "Intensity", "Optimism", "Discipline", "Originality", "Compassion")
        private val LESSONS = listOf("Finish what you start.", "Let go of what you cannot keep.", "Choose one road and walk it.",
            "Care for yourself as you care for others.", "Let others shine too.", "Accept what is good enough.",
            "Decide even when no choice is perfect.", "Forgive to be free.", "Keep your promises.",
            "Rest without guilt.", "Let people close.", "Stand on firm ground.")
    }
}
