/*
 * Translates Czech source strings into the system locale's language through per-language tables,
 * then fills numbered placeholders from the arguments.
 */
package com.p2p.detska_sit.i18n

import java.util.Locale

// Strings in order, each Czech source text followed by its translation.
internal fun pairs(vararg strings: String): Map<String, String> =
    (strings.indices step 2).associate { strings[it] to strings[it + 1] }

// Each table is built once, when its language is first asked for.
private val tables: Map<String, Lazy<Map<String, String>>> = mapOf(
    "da" to lazy { dictDa() },
    "de" to lazy { dictDe() },
    "en" to lazy { dictEn() },
    "es" to lazy { dictEs() },
    "ga" to lazy { dictGa() },
    "hr" to lazy { dictHr() },
    "hu" to lazy { dictHu() },
    "it" to lazy { dictIt() },
    "lv" to lazy { dictLv() },
    "mt" to lazy { dictMt() },
    "nl" to lazy { dictNl() },
    "pl" to lazy { dictPl() },
    "pt" to lazy { dictPt() },
    "sk" to lazy { dictSk() },
    "sl" to lazy { dictSl() },
    "sv" to lazy { dictSv() },
)

/**
 * Matches {n} where n is one or more digits, and captures n.
 */
private val placeholder = Regex("""\{(\d+)}""")

/** The Czech [text] in the system locale's language, with {1}, {2}… filled in from [args]. */
fun tr(text: String, vararg args: Any): String {
    // A language code with no table, such as cs, returns the text unchanged, and so does a text
    // missing from its table.
    val translated = tables[Locale.getDefault().language]?.value?.get(text) ?: text
    // {n} takes args[n-1], so {1} with 500 becomes 500, while {0} or an n past the last argument
    // stays as written.
    return placeholder.replace(translated) { m ->
        args.getOrNull(m.groupValues[1].toInt() - 1)?.toString() ?: m.value
    }
}
