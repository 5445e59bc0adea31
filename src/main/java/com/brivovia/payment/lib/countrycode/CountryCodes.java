package com.brivovia.payment.lib.countrycode;

import android.util.SparseArray;

/**
 * MCC to ISO country code.
 */
public class CountryCodes {

    /**
     * Keyed by the three-digit MCC as an int, valued by a two-letter ISO 3166-1 alpha-2 code. For
     * an operator numeric "46001" the key is 460, which gives "CN". get on a key that is not
     * listed returns null, so every lookup must handle an unknown MCC. The field is public and not
     * final, and SparseArray has no locking of its own. It is filled only by the static block
     * below, which runs once when the class is initialised.
     */
    public static SparseArray<String> countryByMcc = new SparseArray<>();

    static {
        // SparseArray keeps its keys sorted and finds them by binary search, so the order of these
        // lines does not change any lookup. The one exception is a key put twice: only the value
        // from its last put is kept.
        countryByMcc.put(412, "AF"); // Afghanistan
        countryByMcc.put(276, "AL"); // Albania
        countryByMcc.put(603, "DZ"); // Algeria
        countryByMcc.put(544, "AS"); // American Samoa
        countryByMcc.put(213, "AD"); // Andorra
        countryByMcc.put(631, "AO"); // Angola
        countryByMcc.put(365, "AI"); // Anguilla
        countryByMcc.put(344, "AG"); // Antigua and Barbuda
        countryByMcc.put(722, "AR"); // Argentina
        countryByMcc.put(283, "AM"); // Armenia
        countryByMcc.put(363, "AW"); // Aruba
        countryByMcc.put(505, "AU"); // Australia
        countryByMcc.put(232, "AT"); // Austria
        countryByMcc.put(400, "AZ"); // Azerbaijan
        countryByMcc.put(364, "BS"); // Bahamas
        countryByMcc.put(426, "BH"); // Bahrain
        countryByMcc.put(470, "BD"); // Bangladesh
        countryByMcc.put(342, "BB"); // Barbados
        countryByMcc.put(257, "BY"); // Belarus
        countryByMcc.put(206, "BE"); // Belgium
        countryByMcc.put(702, "BZ"); // Belize
        countryByMcc.put(616, "BJ"); // Benin
        countryByMcc.put(350, "BM"); // Bermuda
        countryByMcc.put(402, "BT"); // Bhutan
        countryByMcc.put(736, "BO"); // Bolivia
        countryByMcc.put(218, "BA"); // Bosnia and Herzegovina
        countryByMcc.put(652, "BW"); // Botswana
        countryByMcc.put(724, "BR"); // Brazil
        // "VG" is the British Virgin Islands and is a separate entry from "VI" under 332.
        countryByMcc.put(348, "VG"); // Virgin British
        countryByMcc.put(528, "BN"); // Brunei Darussalam
        countryByMcc.put(284, "BG"); // Bulgaria
        countryByMcc.put(613, "BF"); // Burkina Faso
        countryByMcc.put(642, "BI"); // Burundi
        countryByMcc.put(456, "KH"); // Cambodia
        countryByMcc.put(624, "CM"); // Cameroon
        countryByMcc.put(302, "CA"); // Canada
        countryByMcc.put(625, "CV"); // Cape Verde
        countryByMcc.put(346, "KY"); // Cayman Islands
        countryByMcc.put(623, "CF"); // Central African Rep
        countryByMcc.put(622, "TD"); // Chad
        countryByMcc.put(730, "CL"); // Chile
        // The table is many-to-one: 460 and 461 both give "CN". It cannot be turned into a
        // country-to-MCC map without losing keys.
        countryByMcc.put(460, "CN"); // China
        countryByMcc.put(461, "CN"); // China
        countryByMcc.put(732, "CO"); // Colombia
        countryByMcc.put(654, "KM"); // Comoros
        countryByMcc.put(629, "CG"); // Congo
        countryByMcc.put(548, "CK"); // Cook Islands
        countryByMcc.put(712, "CR"); // Costa Rica
        countryByMcc.put(612, "CI"); // Cote d'Ivoire
        countryByMcc.put(219, "HR"); // Croatia
        countryByMcc.put(368, "CU"); // Cuba
        countryByMcc.put(362, "CW"); // Curacao
        countryByMcc.put(280, "CY"); // Cyprus
        countryByMcc.put(230, "CZ"); // Czech Republic
        countryByMcc.put(630, "CD"); // Dem Rep of the Congo
        countryByMcc.put(238, "DK"); // Denmark
        countryByMcc.put(638, "DJ"); // Djibouti
        countryByMcc.put(366, "DM"); // Dominica
        countryByMcc.put(370, "DO"); // Dominican Republic
        countryByMcc.put(514, "TL"); // East Timor
        countryByMcc.put(740, "EC"); // Ecuador
        countryByMcc.put(602, "EG"); // Egypt
        countryByMcc.put(706, "SV"); // El Salvador
        countryByMcc.put(627, "GQ"); // Equatorial Guinea
        countryByMcc.put(657, "ER"); // Eritrea
        countryByMcc.put(248, "EE"); // Estonia
        countryByMcc.put(636, "ET"); // Ethiopia
        countryByMcc.put(750, "FK"); // Falkland Islands (Malvinas)
        countryByMcc.put(288, "FO"); // Faroe Islands
        countryByMcc.put(542, "FJ"); // Fiji
        countryByMcc.put(244, "FI"); // Finland
        countryByMcc.put(208, "FR"); // France
        countryByMcc.put(742, "GF"); // French Guiana
        countryByMcc.put(547, "PF"); // French Polynesia
        countryByMcc.put(628, "GA"); // Gabon
        countryByMcc.put(607, "GM"); // Gambia
        countryByMcc.put(282, "GE"); // Georgia
        countryByMcc.put(262, "DE"); // Germany
        countryByMcc.put(620, "GH"); // Ghana
        countryByMcc.put(266, "GI"); // Gibraltar
        countryByMcc.put(202, "GR"); // Greece
        countryByMcc.put(290, "GL"); // Greenland
        countryByMcc.put(352, "GD"); // Grenada
        countryByMcc.put(340, "GP"); // Guadeloupe
        countryByMcc.put(535, "GU"); // Guam
        countryByMcc.put(704, "GT"); // Guatemala
        countryByMcc.put(611, "GN"); // Guinea
        countryByMcc.put(632, "GW"); // Guinea-Bissau
        countryByMcc.put(738, "GY"); // Guyana
        countryByMcc.put(372, "HT"); // Haiti
        countryByMcc.put(708, "HN"); // Honduras
        countryByMcc.put(454, "HK"); // Hong Kong
        countryByMcc.put(216, "HU"); // Hungary
        countryByMcc.put(274, "IS"); // Iceland
        // Three MCCs, 404, 405 and 406, all resolve to "IN".
        countryByMcc.put(404, "IN"); // India
        countryByMcc.put(405, "IN"); // India
        countryByMcc.put(406, "IN"); // India
        countryByMcc.put(510, "ID"); // Indonesia
        countryByMcc.put(432, "IR"); // Iran, Islamic Repub.
        countryByMcc.put(418, "IQ"); // Iraq
        countryByMcc.put(272, "IE"); // Ireland
        countryByMcc.put(425, "IL"); // Israel
        countryByMcc.put(222, "IT"); // Italy
        countryByMcc.put(338, "JM"); // Jamaica
        // 441 is put before 440, which has no effect because keys are sorted on insertion.
        countryByMcc.put(441, "JP"); // Japan
        countryByMcc.put(440, "JP"); // Japan
        countryByMcc.put(416, "JO"); // Jordan
        countryByMcc.put(401, "KZ"); // Kazakhstan
        countryByMcc.put(639, "KE"); // Kenya
        countryByMcc.put(545, "KI"); // Kiribati
        countryByMcc.put(467, "KP"); // Korea (North)
        countryByMcc.put(450, "KR"); // South Korea
        countryByMcc.put(419, "KW"); // Kuwait
        countryByMcc.put(437, "KG"); // Kyrgyzstan
        countryByMcc.put(457, "LA"); // Lao People's Dem. Rep.
        countryByMcc.put(247, "LV"); // Latvia
        countryByMcc.put(415, "LB"); // Lebanon
        countryByMcc.put(651, "LS"); // Lesotho
        countryByMcc.put(618, "LR"); // Liberia
        countryByMcc.put(606, "LY"); // Libya
        countryByMcc.put(295, "LI"); // Liechtenstein
        countryByMcc.put(246, "LT"); // Lithuania
        countryByMcc.put(270, "LU"); // Luxembourg
        countryByMcc.put(455, "MO"); // Macau
        countryByMcc.put(294, "MK"); // Macedonia
        countryByMcc.put(646, "MG"); // Madagascar
        countryByMcc.put(650, "MW"); // Malawi
        countryByMcc.put(502, "MY"); // Malaysia
        countryByMcc.put(472, "MV"); // Maldives
        countryByMcc.put(610, "ML"); // Mali
        countryByMcc.put(278, "MT"); // Malta
        countryByMcc.put(551, "MH"); // Marshall Islands
        countryByMcc.put(340, "MQ"); // Martinique
        countryByMcc.put(609, "MR"); // Mauritania
        countryByMcc.put(617, "MU"); // Mauritius
        countryByMcc.put(334, "MX"); // Mexico
        countryByMcc.put(550, "FM"); // Micronesia, Fed. States
        countryByMcc.put(259, "MD"); // Moldova
        countryByMcc.put(212, "MC"); // Monaco
        countryByMcc.put(428, "MN"); // Mongolia
        countryByMcc.put(297, "ME"); // Montenegro
        countryByMcc.put(354, "MS"); // Montserrat
        countryByMcc.put(604, "MA"); // Morocco
        countryByMcc.put(643, "MZ"); // Mozambique
        countryByMcc.put(414, "MM"); // Myanmar
        countryByMcc.put(649, "NA"); // Namibia
        countryByMcc.put(536, "NR"); // Nauru
        countryByMcc.put(429, "NP"); // Nepal
        countryByMcc.put(204, "NL"); // Netherlands
        countryByMcc.put(546, "NC"); // New Caledonia
        countryByMcc.put(530, "NZ"); // New Zealand
        countryByMcc.put(710, "NI"); // Nicaragua
        countryByMcc.put(614, "NE"); // Niger
        countryByMcc.put(621, "NG"); // Nigeria
        countryByMcc.put(555, "NU"); // Niue
        countryByMcc.put(534, "MP"); // Northern Mariana Islands
        countryByMcc.put(242, "NO"); // Norway
        countryByMcc.put(422, "OM"); // Oman
        countryByMcc.put(410, "PK"); // Pakistan
        countryByMcc.put(552, "PW"); // Palau
        countryByMcc.put(425, countryByMcc.get(425, "PS")); // Palestine shares 425, which stays "IL"
        countryByMcc.put(714, "PA"); // Panama
        countryByMcc.put(537, "PG"); // Papua New Guinea
        countryByMcc.put(744, "PY"); // Paraguay
        countryByMcc.put(716, "PE"); // Peru
        countryByMcc.put(515, "PH"); // Philippines
        countryByMcc.put(260, "PL"); // Poland
        countryByMcc.put(268, "PT"); // Portugal
        countryByMcc.put(330, "PR"); // Puerto Rico
        countryByMcc.put(427, "QA"); // Qatar
        countryByMcc.put(647, "RE"); // Reunion
        countryByMcc.put(226, "RO"); // Romania
        countryByMcc.put(250, "RU"); // Russian Federation
        countryByMcc.put(635, "RW"); // Rwanda
        countryByMcc.put(356, "KN"); // Saint Kitts and Nevis
        countryByMcc.put(358, "LC"); // Saint Lucia
        countryByMcc.put(308, "PM"); // Saint Pierre and Miquelon
        countryByMcc.put(360, "VC"); // Saint Vincent and Grenadines
        countryByMcc.put(549, "WS"); // Samoa
        countryByMcc.put(292, "SM"); // San Marino
        countryByMcc.put(626, "ST"); // Sao Tome and Principe
        countryByMcc.put(420, "SA"); // Saudi Arabia
        countryByMcc.put(608, "SN"); // Senegal
        countryByMcc.put(220, "RS"); // Serbia
        countryByMcc.put(633, "SC"); // Seychelles
        countryByMcc.put(619, "SL"); // Sierra Leone
        countryByMcc.put(525, "SG"); // Singapore
        countryByMcc.put(231, "SK"); // Slovakia
        countryByMcc.put(293, "SI"); // Slovenia
        countryByMcc.put(540, "SB"); // Solomon Islands
        countryByMcc.put(637, "SO"); // Somalia
        countryByMcc.put(655, "ZA"); // South Africa
        countryByMcc.put(214, "ES"); // Spain
        countryByMcc.put(413, "LK"); // Sri Lanka
        countryByMcc.put(634, "SD"); // Sudan
        countryByMcc.put(746, "SR"); // Suriname
        countryByMcc.put(653, "SZ"); // Swaziland
        countryByMcc.put(240, "SE"); // Sweden
        countryByMcc.put(228, "CH"); // Switzerland
        countryByMcc.put(417, "SY"); // Syrian Arab Rep.
        countryByMcc.put(466, "TW"); // Taiwan
        countryByMcc.put(436, "TJ"); // Tajikistan
        countryByMcc.put(640, "TZ"); // Tanzania, United Rep.
        countryByMcc.put(520, "TH"); // Thailand
        countryByMcc.put(615, "TG"); // Togo
        countryByMcc.put(539, "TO"); // Tonga
        countryByMcc.put(374, "TT"); // Trinidad and Tobago
        countryByMcc.put(605, "TN"); // Tunisia
        countryByMcc.put(286, "TR"); // Turkey
        countryByMcc.put(438, "TM"); // Turkmenistan
        countryByMcc.put(376, "TC"); // Turks and Caicos Islands
        countryByMcc.put(641, "UG"); // Uganda
        countryByMcc.put(255, "UA"); // Ukraine
        // The keys 424, 430 and 431 all give "AE". They are not a contiguous range: a range check
        // over 424 to 431 would also catch 425 to 429, which map to other countries here.
        countryByMcc.put(424, "AE"); // United Arab Emirates
        countryByMcc.put(430, "AE"); // United Arab Emirates
        countryByMcc.put(431, "AE"); // United Arab Emirates
        // 234 and 235 both give "GB".
        countryByMcc.put(235, "GB"); // United Kingdom
        countryByMcc.put(234, "GB"); // United Kingdom
        // 310 to 316 is a contiguous run that all resolves to "US". 330 ("PR") and 332 ("VI") fall
        // outside it and keep their own codes.
        countryByMcc.put(310, "US"); // United States of America
        countryByMcc.put(311, "US"); // United States of America
        countryByMcc.put(312, "US"); // United States of America
        countryByMcc.put(313, "US"); // United States of America
        countryByMcc.put(314, "US"); // United States of America
        countryByMcc.put(315, "US"); // United States of America
        countryByMcc.put(316, "US"); // United States of America
        countryByMcc.put(332, "VI"); // US Virgin Islands
        countryByMcc.put(748, "UY"); // Uruguay
        countryByMcc.put(434, "UZ"); // Uzbekistan
        countryByMcc.put(541, "VU"); // Vanuatu
        countryByMcc.put(225, "VA"); // Vatican City
        countryByMcc.put(734, "VE"); // Venezuela
        countryByMcc.put(452, "VN"); // Viet Nam
        countryByMcc.put(543, "WF"); // Wallis and Futuna
        countryByMcc.put(421, "YE"); // Yemen
        countryByMcc.put(645, "ZM"); // Zambia
        countryByMcc.put(648, "ZW"); // Zimbabwe
    }
}
