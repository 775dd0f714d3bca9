/*
 * Checks tr under several default locales: English and Danish lookups, placeholder filling, and
 * fallback to the Czech text.
 */
package com.p2p.detska_sit.i18n

import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import java.util.Locale

class TrTest {
    /**
     * Captured before any test changes it, because the default locale is JVM-wide and must be
     * restored after each test.
     */
    private val saved = Locale.getDefault()

    @After
    fun restoreLocale() = Locale.setDefault(saved)

    @Test
    fun translatesIntoTheSystemLanguage() {
        Locale.setDefault(Locale.ENGLISH)
        assertEquals("New note", tr("Nová poznámka"))
        assertEquals("Parents", tr("Rodiče"))
        assertEquals("Something went wrong (error 500).", tr("Něco se nepovedlo (chyba {1}).", 500))
        assertEquals("Tohle v tabulce není.", tr("Tohle v tabulce není."))

        Locale.setDefault(Locale("da"))
        assertEquals("Log ud", tr("Odhlásit se"))

        Locale.setDefault(Locale("cs"))
        assertEquals("Nová poznámka", tr("Nová poznámka"))
    }
}
