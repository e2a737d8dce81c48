/*
 * Static numeric tables, all built once by a single static initializer, plus a standalone integer
 * line rasterizer. The tables are two eleven-pair point lists (anchors, offsets), thirteen
 * eleven-step delta sequences (pathDeltas), thirteen four-value rows (itemSettings) and fifteen
 * route tables of three-value rows. routeStartPoints is built last by copying column 0 of every
 * row of each route, so the routes must already be assigned, and each of its rows must stay the
 * same length as its route. rasterizeLine reads none of the tables; it returns the integer points
 * between two endpoints, from the first endpoint to the second, in a new array on each call.
 */
package com.dorreno.rain;

public final class RouteData
{
    /**
     * Runs once when the class is initialized. Its statements run top to bottom, so each route
     * must be assigned before routeStartPoints, which indexes into them. Static blocks and field
     * initializers run in source order, so defaultCenter, declared below with its own initializer,
     * is still null while this block runs. Giving any field declared below an initializer such as
     * = null would overwrite the table built here.
     */
    static
    {
        // Eleven pairs. The first values are 0 for the first four entries, then 64, 120 and 176,
        // then 240 for the last four. The second values climb 142, 179, 230, 317 and stay at 320
        // for the middle three. The list is mirror-symmetric: entry i and entry 10 - i have first
        // values that sum to 240 and equal second values, e.g. (0, 142) and (240, 142).
        anchors = new int[][]{
                {
                    0, 142
                }, {
                0, 179
            }, {
                0, 230
            }, {
                0, 317
            }, {
                64, 320
            }, {
	                120, 320 
            }, {
                176, 320
            }, {
	                240, 317 
	            }, {
	                240, 230 
	            }, {
	                240, 179 
	            }, {
	                240, 142 
	            }
        };

        // Eleven pairs, the same count as anchors, so an index that is valid for one is valid for
        // the other. First values range from -7 to 5 and second values from 3 to 6. Unlike
        // anchors, this list is not symmetric: entry 0 is (-7, 3) while entry 10 is (5, 4).
        offsets = new int[][]{
                {
                    -7, 3
            }, {
                -4, 4
            }, {
                -4, 5
            }, {
                -2, 5
            }, {
                0, 6
            }, {
                0, 5
            }, {
                1, 6
            }, {
                1, 5
            }, {
                4, 4
            }, {
                3, 5
            }, {
	                5, 4 
            }
        };

        // Thirteen sequences of exactly eleven pairs each, indexed as
        // pathDeltas[sequence][step][component]. The sequence count matches the row count of
        // itemSettings, and the step count matches anchors and offsets. In every sequence the
        // first component starts positive, is 0 at step 5 and ends negative. Every second
        // component is negative and reaches its largest magnitude at step 5 or beside it. Sequence
        // 3, for example, has first components 6, 5, 4, 3, 1, 0, -2, -3, -4, -5, -6 and second
        // components that run from -2 out to -6 and back to -2.
        pathDeltas = new int[][][]
        {
            {
                {
                    8, -3
	                }, {
                    7, -4
	                }, {
                    5, -5
	                }, {
                    4, -7
	                }, {
                    1, -7
	                }, {
                    0, -7
	                }, {
                    -2, -7
	                }, {
                    -3, -5
	                }, {
                    -5, -5
	                }, {
	                    -6, -4 
	                }, {
                    -10, -2
                }
            }, {
                {
                    11, -3
	                }, {
                    10, -6
	                }, {
                    8, -8
	                }, {
                    5, -9
	                }, {
                    3, -10
	                }, {
                    0, -9
	                }, {
                    -2, -8
	                }, {
                    -4, -8
	                }, {
                    -6, -6
	                }, {
	                    -8, -5 
	                }, {
                    -10, -3
                }
            }, {
                {
                    17, -5
	                }, {
                    14, -8
	                }, {
                    10, -11
	                }, {
                    8, -13
	                }, {
                    4, -15
	                }, {
                    0, -15
	                }, {
                    -4, -12
	                }, {
                    -6, -11
	                }, {
                    -9, -9
	                }, {
                    -12, -10
	                }, {
                    -14, -4
                }
            }, {
                {
                    6, -2
	                }, {
                    5, -3
	                }, {
                    4, -4
	                }, {
                    3, -6
	                }, {
                    1, -6
	                }, {
                    0, -6
	                }, {
                    -2, -6
	                }, {
                    -3, -5
	                }, {
                    -4, -4
	                }, {
                    -5, -3
	                }, {
                    -6, -2
                }
            }, {
                {
                    7, -2
	                }, {
                    7, -4
	                }, {
                    5, -5
	                }, {
                    3, -6
	                }, {
                    2, -7
	                }, {
                    0, -7
	                }, {
                    -2, -7
	                }, {
                    -3, -6
	                }, {
                    -6, -6
	                }, {
                    -7, -4
	                }, {
                    -7, -2
                }
            }, {
                {
                    17, -5
	                }, {
                    14, -8
	                }, {
                    11, -11
	                }, {
                    8, -15
	                }, {
                    5, -18
	                }, {
                    0, -18
	                }, {
                    -4, -15
	                }, {
                    -7, -13
	                }, {
                    -10, -10
	                }, {
                    -14, -8
	                }, {
                    -16, -5
                }
            }, {
                {
                    10, -3
	                }, {
                    8, -5
	                }, {
                    6, -6
	                }, {
                    4, -7
	                }, {
                    2, -8
	                }, {
                    0, -8
	                }, {
                    -3, -8
	                }, {
                    -5, -8
	                }, {
                    -7, -7
	                }, {
                    -9, -5
	                }, {
                    -11, -3
                }
            }, {
                {
                    9, -3
	                }, {
                    8, -5
	                }, {
                    7, -7
	                }, {
                    5, -10
	                }, {
                    2, -9
	                }, {
                    0, -10
	                }, {
                    -2, -9
	                }, {
                    -6, -9
	                }, {
                    -8, -8
	                }, {
                    -9, -6
	                }, {
                    -10, -3
                }
            }, {
                {
                    10, -3
	                }, {
                    7, -5
	                }, {
                    7, -7
	                }, {
                    5, -9
	                }, {
                    2, -10
	                }, {
                    0, -10
	                }, {
                    -3, -8
	                }, {
                    -5, -7
	                }, {
                    -6, -6
	                }, {
                    -7, -4
	                }, {
                    -9, -3
                }
            }, {
                {
                    10, -3
	                }, {
                    12, -8
	                }, {
                    9, -9
	                }, {
                    5, -8
	                }, {
                    2, -8
	                }, {
                    0, -12
	                }, {
                    -3, -12
	                }, {
                    -4, -8
	                }, {
                    -5, -5
	                }, {
                    -7, -4
	                }, {
                    -10, -3
                }
            }, {
                {
                    7, -2
	                }, {
                    5, -3
	                }, {
                    5, -5
	                }, {
                    4, -8
	                }, {
                    2, -10
	                }, {
                    0, -11
	                }, {
                    -4, -10
	                }, {
                    -5, -8
	                }, {
                    -6, -6
	                }, {
	                    -7, -4 
	                }, {
                    -8, -2
                }
            }, {
                {
                    3, -1
	                }, {
                    3, -2
	                }, {
                    3, -3
	                }, {
                    3, -6
	                }, {
                    2, -9
	                }, {
                    0, -10
	                }, {
                    -2, -9
	                }, {
                    -3, -6
	                }, {
                    -3, -3
	                }, {
                    -3, -2
	                }, {
                    -3, -1
                }
            }, {
                {
                    10, -3
	                }, {
                    9, -6
	                }, {
                    8, -8
	                }, {
                    5, -10
	                }, {
                    3, -11
	                }, {
                    0, -12
	                }, {
                    -3, -11
	                }, {
                    -6, -11
	                }, {
                    -8, -8
	                }, {
                    -9, -6
	                }, {
                    -10, -3
                }
            }
        };

        // Thirteen rows of four ints, matching pathDeltas in count. Third values lie between 1 and
        // 4. Row 12 is the only row with a negative fourth value (-100). Rows 7 and 11 hold
        // identical values, so only their row index tells them apart.
        itemSettings = new int[][]{
                {
                    20, 14, 4, 20
            }, {
                27, 20, 3, 40
            }, {
                40, 30, 2, 80
            }, {
                15, 15, 4, 50
            }, {
                20, 15, 3, 100
            }, {
                38, 37, 1, 500
            }, {
                30, 30, 2, 90
            }, {
                20, 20, 2, 100
            }, {
                27, 27, 2, 800
            }, {
                27, 27, 2, 600
            }, {
                22, 25, 1, 600
            }, {
                20, 20, 2, 100
            }, {
	                22, 25, 1, -100 
	            }
        };

        // Each route table has one row per entry, written as {first, second, third}. Across all
        // fifteen routes the first value lies between 0 and 12, inside the row range of
        // itemSettings and pathDeltas. Within each route, rows are ordered by nondecreasing first
        // value. Second values run from 4 to 221 and third values from 100 to 280. This route has
        // 13 rows, and routeStartPoints[0] reads exactly indices 0 to 12, so adding or removing a
        // row here means editing that list too.
        routeOne = new int[][]{
                {
                    0, 35, 151
            }, {
                0, 25, 192
            }, {
                1, 74, 220
            }, {
                3, 9, 168
            }, {
                3, 71, 181
            }, {
                3, 181, 174
            }, {
                3, 161, 280
            }, {
                4, 71, 266
            }, {
                4, 112, 239
            }, {
                4, 172, 205
            }, {
                5, 4, 243
            }, {
                5, 189, 254
            }, {
	                12, 208, 189 
            }
        };

        // 13 rows, matched by the 13 entries of routeStartPoints[1]; this is the only route with a
        // first value of 7.
        routeTwo = new int[][]{
                {
                    0, 35, 149
            }, {
                0, 63, 192
            }, {
                0, 158, 180
            }, {
                1, 202, 264
            }, {
                3, 5, 170
            }, {
                3, 113, 208
            }, {
                4, 33, 235
            }, {
                4, 206, 158
            }, {
                4, 221, 217
            }, {
                5, 99, 265
            }, {
                7, 75, 232
            }, {
                10, 10, 276
            }, {
	                12, 145, 240 
            }
        };

        // 14 rows; routeStartPoints[2] lists indices 0 to 13. Rows 6 and 7 are {3, 80, 163} then
        // {3, 61, 244}, which shows that only the first column is ordered, not the second values
        // within one first value.
        routeThree = new int[][]{
                {
                    0, 85, 203
            }, {
                0, 162, 189
            }, {
                0, 197, 154
            }, {
                1, 114, 244
            }, {
                1, 172, 224
            }, {
                2, 25, 173
            }, {
                3, 80, 163
            }, {
                3, 61, 244
            }, {
                3, 135, 189
            }, {
                4, 210, 200
            }, {
                4, 206, 260
            }, {
                5, 23, 220
            }, {
                5, 146, 270
            }, {
                9, 61, 278
            }
        };

        // 15 rows, matched by the 15 entries of routeStartPoints[3]. Row 12, {5, 158, 100}, has
        // the smallest third value of any route row.
        routeFour = new int[][]{
                {
                    1, 21, 186
            }, {
                1, 108, 237
            }, {
                2, 19, 237
            }, {
                2, 73, 206
            }, {
                3, 10, 163
            }, {
                3, 94, 175
            }, {
                3, 170, 160
            }, {
                4, 49, 164
            }, {
                4, 112, 191
            }, {
                4, 203, 154
            }, {
                4, 153, 257
            }, {
                5, 54, 264
            }, {
                5, 158, 100
            }, {
                10, 54, 191
            }, {
	                10, 207, 191 
            }
        };

        // 17 rows, matched by routeStartPoints[4]. Rows 10 and 16, {3, 183, 172} and {5, 183,
        // 172}, share their second and third values and differ only in the first, and the
        // initializer keeps both.
        routeFive = new int[][]{
                {
                    0, 79, 223
            }, {
                0, 14, 200
            }, {
                0, 171, 161
            }, {
                0, 17, 163
            }, {
                1, 61, 178
            }, {
                1, 137, 210
            }, {
                1, 185, 230
            }, {
                2, 62, 256
            }, {
                3, 9, 164
            }, {
                3, 113, 193
            }, {
                3, 183, 172
            }, {
                4, 47, 214
            }, {
                4, 44, 172
            }, {
                4, 196, 152
            }, {
                5, 9, 246
            }, {
                5, 101, 229
            }, {
	               5, 183, 172 
            }
        };

        // 15 rows, matched by the 15 entries of routeStartPoints[5].
        routeSix = new int[][]{
                {
                    0, 36, 178
            }, {
                0, 70, 172
            }, {
                0, 204, 155
            }, {
                1, 127, 176
            }, {
                1, 200, 192
            }, {
                2, 63, 247
            }, {
                3, 113, 238
            }, {
                3, 174, 206
            }, {
                4, 17, 157
            }, {
                4, 40, 225
            }, {
                4, 86, 199
            }, {
                4, 182, 172
            }, {
                5, 134, 210
            }, {
                8, 8, 199
            }, {
	               10, 200, 249 
            }
        };

        // 16 rows, matched by routeStartPoints[6]; rows 7 and 8 share the second value 201 but
        // have different third values.
        routeSeven = new int[][]{
                {
                    0, 37, 146
            }, {
                1, 169, 160
            }, {
                1, 182, 223
            }, {
                2, 58, 171
            }, {
                2, 74, 209
            }, {
                3, 34, 179
            }, {
                3, 175, 201
            }, {
                3, 201, 153
            }, {
                3, 201, 252
            }, {
                4, 50, 212
            }, {
                4, 73, 253
            }, {
                4, 146, 250
            }, {
                5, 12, 242
            }, {
                5, 193, 180
            }, {
                10, 9, 199
            }, {
	              10, 157, 256 
            }
        };

        // 15 rows, matched by routeStartPoints[7]; its last row uses 12, the highest first value
        // found in any route.
        routeEight = new int[][]{
                {
                    0, 18, 155
            }, {
                0, 111, 203
            }, {
                0, 155, 176
            }, {
                1, 4, 204
            }, {
                1, 56, 186
            }, {
                1, 106, 236
            }, {
                2, 186, 239
            }, {
                3, 27, 190
            }, {
                3, 42, 225
            }, {
                3, 212, 161
            }, {
                4, 153, 258
            }, {
                4, 174, 208
            }, {
                5, 58, 251
            }, {
                8, 208, 197
            }, {
	               12, 77, 211 
            }
        };

        // 17 rows, matched by routeStartPoints[8]; the last three rows all have first value 10.
        routeNine = new int[][]{
                {
                    0, 58, 153
            }, {
                0, 77, 224
            }, {
                1, 133, 191
            }, {
                2, 187, 237
            }, {
                3, 8, 136
            }, {
                3, 36, 149
            }, {
                3, 72, 260
            }, {
                3, 148, 163
            }, {
                4, 69, 180
            }, {
                4, 112, 208
            }, {
                4, 181, 169
            }, {
                4, 216, 162
            }, {
                5, 17, 177
            }, {
                5, 163, 194
            }, {
                10, 27, 239
            }, {
                10, 156, 259
            }, {
	               10, 197, 190 
            }
        };

        // 17 rows, matched by the 17 entries of routeStartPoints[9].
        routeTen = new int[][]{
                {
                    0, 15, 158
            }, {
                0, 183, 146
            }, {
                1, 54, 157
            }, {
                1, 178, 171
            }, {
                2, 127, 185
            }, {
                3, 39, 146
            }, {
                3, 90, 189
            }, {
                3, 212, 132
            }, {
                3, 213, 201
            }, {
                4, 29, 247
            }, {
                4, 175, 209
            }, {
                4, 207, 157
            }, {
                5, 14, 174
            }, {
                5, 101, 226
            }, {
                8, 197, 253
            }, {
                10, 51, 202
            }, {
	               10, 69, 255 
            }
        };

        // 16 rows, matched by the 16 entries of routeStartPoints[10].
        routeEleven = new int[][]{
                {
                    0, 66, 149
            }, {
                0, 55, 203
            }, {
                1, 14, 152
            }, {
                1, 167, 160
            }, {
                2, 69, 213
            }, {
                3, 10, 132
            }, {
                3, 39, 233
            }, {
                3, 93, 181
            }, {
                3, 154, 252
            }, {
                3, 216, 131
            }, {
                4, 206, 159
            }, {
                5, 21, 170
            }, {
                5, 102, 233
            }, {
                5, 161, 191
            }, {
                9, 207, 198
            }, {
	               10, 68, 261 
            }
        };

        // 20 rows, the longest route, matched by the 20 entries of routeStartPoints[11].
        routeTwelve = new int[][]{
                {
                    0, 132, 176
            }, {
                0, 217, 131
            }, {
                1, 74, 163
            }, {
                1, 179, 221
            }, {
                3, 17, 131
            }, {
                3, 20, 197
            }, {
                3, 113, 193
            }, {
                3, 169, 201
            }, {
                3, 193, 150
            }, {
                4, 22, 153
            }, {
                4, 56, 200
            }, {
                4, 112, 236
            }, {
                5, 59, 251
            }, {
                5, 187, 172
            }, {
                5, 190, 224
            }, {
                8, 22, 245
            }, {
                8, 140, 213
            }, {
                10, 48, 162
            }, {
                10, 153, 161
            }, {
	               10, 155, 255 
            }
        };

        // 16 rows, matched by routeStartPoints[12]; rows 6 and 7 again show the second value
        // falling (42, then 30) within one first value.
        routeThirteen = new int[][]{
                {
                    0, 175, 213
            }, {
                1, 14, 151
            }, {
                1, 65, 264
            }, {
                2, 11, 185
            }, {
                2, 80, 167
            }, {
                2, 189, 243
            }, {
                3, 42, 175
            }, {
                3, 30, 247
            }, {
                3, 156, 175
            }, {
                3, 210, 158
            }, {
                4, 152, 250
            }, {
                5, 71, 205
            }, {
                5, 190, 184
            }, {
                9, 135, 204
            }, {
                10, 46, 207
            }, {
	               10, 111, 233 
            }
        };

        // 19 rows, matched by the 19 entries of routeStartPoints[13].
        routeFourteen = new int[][]{
                {
                    0, 33, 147
            }, {
                0, 164, 155
            }, {
                1, 18, 186
            }, {
                1, 108, 173
            }, {
                1, 174, 213
            }, {
                2, 127, 188
            }, {
                3, 11, 161
            }, {
                3, 54, 163
            }, {
                3, 157, 179
            }, {
                3, 190, 150
            }, {
                4, 72, 255
            }, {
                4, 145, 227
            }, {
                5, 39, 191
            }, {
                5, 185, 172
            }, {
                8, 108, 237
            }, {
                10, 26, 245
            }, {
                10, 85, 194
            }, {
                10, 197, 241
            }, {
	               12, 153, 257 
            }
        };

        // 18 rows, matched by routeStartPoints[14], the last of the fifteen routes.
        routeFifteen = new int[][]{
                {
                    0, 34, 146
            }, {
                0, 148, 167
            }, {
                1, 182, 142
            }, {
                2, 103, 193
            }, {
                3, 13, 203
            }, {
                3, 72, 174
            }, {
                3, 138, 192
            }, {
                3, 214, 202
            }, {
                3, 217, 163
            }, {
                4, 11, 158
            }, {
                4, 51, 208
            }, {
                4, 112, 239
            }, {
                5, 163, 192
            }, {
                8, 66, 258
            }, {
                10, 25, 243
            }, {
                10, 150, 237
            }, {
                10, 185, 165
            }, {
	               12, 78, 209 
            }
        };

        // Copies column 0 of every row of each route into a ragged table: row 0 comes from
        // routeOne through row 14 from routeFifteen, with lengths 13, 13, 14, 15, 17, 15, 16, 15,
        // 17, 17, 16, 20, 16, 19, 18. For routeOne the result is {0, 0, 1, 3, 3, 3, 3, 4, 4, 4, 5,
        // 5, 12}. The values are copied ints, so later writes to a route's first column do not
        // show up here. An index past the end of a route throws during class initialization, which
        // surfaces as ExceptionInInitializerError and leaves the class unusable.
        routeStartPoints = new int[][]{
                {
                    RouteData.routeOne[0][0], RouteData.routeOne[1][0], RouteData.routeOne[2][0], RouteData.routeOne[3][0],
                    RouteData.routeOne[4][0], RouteData.routeOne[5][0], RouteData.routeOne[6][0], RouteData.routeOne[7][0],
                    RouteData.routeOne[8][0], RouteData.routeOne[9][0], RouteData.routeOne[10][0], RouteData.routeOne[11][0],
	                    RouteData.routeOne[12][0] 
                }, {
                RouteData.routeTwo[0][0], RouteData.routeTwo[1][0], RouteData.routeTwo[2][0], RouteData.routeTwo[3][0],
                RouteData.routeTwo[4][0], RouteData.routeTwo[5][0], RouteData.routeTwo[6][0], RouteData.routeTwo[7][0],
                RouteData.routeTwo[8][0], RouteData.routeTwo[9][0], RouteData.routeTwo[10][0], RouteData.routeTwo[11][0],
	                    RouteData.routeTwo[12][0] 
            }, {
                RouteData.routeThree[0][0], RouteData.routeThree[1][0], RouteData.routeThree[2][0], RouteData.routeThree[3][0],
                RouteData.routeThree[4][0], RouteData.routeThree[5][0], RouteData.routeThree[6][0], RouteData.routeThree[7][0],
                RouteData.routeThree[8][0], RouteData.routeThree[9][0], RouteData.routeThree[10][0], RouteData.routeThree[11][0],
                RouteData.routeThree[12][0], RouteData.routeThree[13][0]
            }, {
                RouteData.routeFour[0][0], RouteData.routeFour[1][0], RouteData.routeFour[2][0], RouteData.routeFour[3][0],
                RouteData.routeFour[4][0], RouteData.routeFour[5][0], RouteData.routeFour[6][0], RouteData.routeFour[7][0],
                RouteData.routeFour[8][0], RouteData.routeFour[9][0], RouteData.routeFour[10][0], RouteData.routeFour[11][0],
	               RouteData.routeFour[12][0], RouteData.routeFour[13][0], RouteData.routeFour[14][0] 
            }, {
                RouteData.routeFive[0][0], RouteData.routeFive[1][0], RouteData.routeFive[2][0], RouteData.routeFive[3][0],
                RouteData.routeFive[4][0], RouteData.routeFive[5][0], RouteData.routeFive[6][0], RouteData.routeFive[7][0],
                RouteData.routeFive[8][0], RouteData.routeFive[9][0], RouteData.routeFive[10][0], RouteData.routeFive[11][0],
                RouteData.routeFive[12][0], RouteData.routeFive[13][0], RouteData.routeFive[14][0], RouteData.routeFive[15][0],
	               RouteData.routeFive[16][0] 
            }, {
                RouteData.routeSix[0][0], RouteData.routeSix[1][0], RouteData.routeSix[2][0], RouteData.routeSix[3][0],
                RouteData.routeSix[4][0], RouteData.routeSix[5][0], RouteData.routeSix[6][0], RouteData.routeSix[7][0],
                RouteData.routeSix[8][0], RouteData.routeSix[9][0], RouteData.routeSix[10][0], RouteData.routeSix[11][0],
	                    RouteData.routeSix[12][0], RouteData.routeSix[13][0], RouteData.routeSix[14][0] 
            }, {
                RouteData.routeSeven[0][0], RouteData.routeSeven[1][0], RouteData.routeSeven[2][0],
                RouteData.routeSeven[3][0], RouteData.routeSeven[4][0], RouteData.routeSeven[5][0],
                RouteData.routeSeven[6][0], RouteData.routeSeven[7][0], RouteData.routeSeven[8][0],
                RouteData.routeSeven[9][0], RouteData.routeSeven[10][0], RouteData.routeSeven[11][0],
	                   RouteData.routeSeven[12][0], RouteData.routeSeven[13][0], RouteData.routeSeven[14][0],
	                   RouteData.routeSeven[15][0] 
            }, {
                RouteData.routeEight[0][0], RouteData.routeEight[1][0], RouteData.routeEight[2][0],
                RouteData.routeEight[3][0], RouteData.routeEight[4][0], RouteData.routeEight[5][0],
	                    RouteData.routeEight[6][0], RouteData.routeEight[7][0], RouteData.routeEight[8][0],
	                    RouteData.routeEight[9][0], RouteData.routeEight[10][0], RouteData.routeEight[11][0],
	                    RouteData.routeEight[12][0], RouteData.routeEight[13][0], RouteData.routeEight[14][0] 
            }, {
                RouteData.routeNine[0][0], RouteData.routeNine[1][0], RouteData.routeNine[2][0],
                RouteData.routeNine[3][0], RouteData.routeNine[4][0], RouteData.routeNine[5][0],
	                    RouteData.routeNine[6][0], RouteData.routeNine[7][0], RouteData.routeNine[8][0],
	                    RouteData.routeNine[9][0], RouteData.routeNine[10][0], RouteData.routeNine[11][0],
	                    RouteData.routeNine[12][0], RouteData.routeNine[13][0], RouteData.routeNine[14][0],
	                    RouteData.routeNine[15][0], RouteData.routeNine[16][0] 
            }, {
                RouteData.routeTen[0][0], RouteData.routeTen[1][0], RouteData.routeTen[2][0],
                RouteData.routeTen[3][0], RouteData.routeTen[4][0], RouteData.routeTen[5][0],
	                    RouteData.routeTen[6][0], RouteData.routeTen[7][0], RouteData.routeTen[8][0],
	                    RouteData.routeTen[9][0], RouteData.routeTen[10][0], RouteData.routeTen[11][0],
	                    RouteData.routeTen[12][0], RouteData.routeTen[13][0], RouteData.routeTen[14][0],
	                    RouteData.routeTen[15][0], RouteData.routeTen[16][0] 
            }, {
                RouteData.routeEleven[0][0], RouteData.routeEleven[1][0], RouteData.routeEleven[2][0],
                RouteData.routeEleven[3][0], RouteData.routeEleven[4][0], RouteData.routeEleven[5][0],
	                    RouteData.routeEleven[6][0], RouteData.routeEleven[7][0], RouteData.routeEleven[8][0],
	                    RouteData.routeEleven[9][0], RouteData.routeEleven[10][0], RouteData.routeEleven[11][0],
	                    RouteData.routeEleven[12][0], RouteData.routeEleven[13][0], RouteData.routeEleven[14][0],
	                    RouteData.routeEleven[15][0] 
            }, {
                RouteData.routeTwelve[0][0], RouteData.routeTwelve[1][0], RouteData.routeTwelve[2][0],
                RouteData.routeTwelve[3][0], RouteData.routeTwelve[4][0], RouteData.routeTwelve[5][0],
	                    RouteData.routeTwelve[6][0], RouteData.routeTwelve[7][0], RouteData.routeTwelve[8][0],
	                    RouteData.routeTwelve[9][0], RouteData.routeTwelve[10][0], RouteData.routeTwelve[11][0],
	                    RouteData.routeTwelve[12][0], RouteData.routeTwelve[13][0], RouteData.routeTwelve[14][0],
	                    RouteData.routeTwelve[15][0], RouteData.routeTwelve[16][0], RouteData.routeTwelve[17][0],
	                    RouteData.routeTwelve[18][0], RouteData.routeTwelve[19][0] 
            }, {
                RouteData.routeThirteen[0][0], RouteData.routeThirteen[1][0], RouteData.routeThirteen[2][0],
                RouteData.routeThirteen[3][0], RouteData.routeThirteen[4][0], RouteData.routeThirteen[5][0],
	               RouteData.routeThirteen[6][0], RouteData.routeThirteen[7][0], RouteData.routeThirteen[8][0],
	                    RouteData.routeThirteen[9][0], RouteData.routeThirteen[10][0], RouteData.routeThirteen[11][0],
	                    RouteData.routeThirteen[12][0], RouteData.routeThirteen[13][0], RouteData.routeThirteen[14][0],
	                    RouteData.routeThirteen[15][0] 
            }, {
                RouteData.routeFourteen[0][0], RouteData.routeFourteen[1][0], RouteData.routeFourteen[2][0],
                RouteData.routeFourteen[3][0], RouteData.routeFourteen[4][0], RouteData.routeFourteen[5][0],
	               RouteData.routeFourteen[6][0], RouteData.routeFourteen[7][0], RouteData.routeFourteen[8][0],
	                    RouteData.routeFourteen[9][0], RouteData.routeFourteen[10][0], RouteData.routeFourteen[11][0],
	                    RouteData.routeFourteen[12][0], RouteData.routeFourteen[13][0], RouteData.routeFourteen[14][0],
	                    RouteData.routeFourteen[15][0], RouteData.routeFourteen[16][0], RouteData.routeFourteen[17][0],
	                    RouteData.routeFourteen[18][0] 
            }, {
                RouteData.routeFifteen[0][0], RouteData.routeFifteen[1][0], RouteData.routeFifteen[2][0],
                RouteData.routeFifteen[3][0], RouteData.routeFifteen[4][0], RouteData.routeFifteen[5][0],
	               RouteData.routeFifteen[6][0], RouteData.routeFifteen[7][0], RouteData.routeFifteen[8][0],
	                    RouteData.routeFifteen[9][0], RouteData.routeFifteen[10][0], RouteData.routeFifteen[11][0],
	                    RouteData.routeFifteen[12][0], RouteData.routeFifteen[13][0], RouteData.routeFifteen[14][0],
	                    RouteData.routeFifteen[15][0], RouteData.routeFifteen[16][0], RouteData.routeFifteen[17][0]
	               } 
        };
    }

    /**
     * Assigned after the static block above, because initializers run in source order. Its first
     * value, 120, is the axis about which anchors is mirrored.
     */
    public static int[] defaultCenter = {
        120, 110
    };
    /**
     * Every table is public and mutable; RainGameCanvas picks route N for stage N.
     */
    public static int[][] anchors;
    public static int[][] offsets;
    /**
     * Shape 13 by 11 by 2 as built above; each sequence and each pair is its own array object.
     */
    public static int[][][] pathDeltas;
    public static int[][] itemSettings;
    /**
     * Each route is a separate array, and routeStartPoints reads from them only once, during class
     * initialization.
     */
    public static int[][] routeOne;
    public static int[][] routeTwo;
    public static int[][] routeThree;
    public static int[][] routeFour;
    public static int[][] routeFive;
    public static int[][] routeSix;
    public static int[][] routeSeven;
    public static int[][] routeEight;
    public static int[][] routeNine;
    public static int[][] routeTen;
    public static int[][] routeEleven;
    public static int[][] routeTwelve;
    public static int[][] routeThirteen;
    public static int[][] routeFourteen;
    public static int[][] routeFifteen;
    public static int[][] routeStartPoints;

    // Bresenham line from (x1, y1) to (x2, y2); returns every point in order from start to end
    public static short[][] rasterizeLine(int x1, int y1, int x2, int y2)
    {
        // Allocated in whichever branch runs, with one slot per step along the longer axis plus
        // one. A line spanning 4 in x and 2 in y gets 5 points.
        short[][] points;
        // Set when the endpoints are swapped so the loop can always advance in the positive
        // direction. It makes the loop fill the array from the far end and puts the final point at
        // index 0, so the output keeps the caller's order.
        boolean reversed = false;
        // Direction, +1 or -1, in which the shorter-axis coordinate moves when the error term
        // passes its threshold.
        int step = 1;
        int dx = x2 - x1;
        int dy;
        // Chooses the major axis. Lines strictly shallower than 45 degrees step along x; steeper
        // lines, exact diagonals and a zero-length line step along y. dy is assigned inside the
        // condition, so both branches see it.
        if (Math.abs(dy = y2 - y1) < Math.abs(dx))
        {
            // The loop only increments x, so a leftward line is walked from its right end instead.
            // Negating both deltas keeps dy's sign describing the direction from the new start.
            if (dx < 0)
            {
                reversed = true;
                int tmp = x1;
                x1 = x2;
                x2 = tmp;
                tmp = y1;
                y1 = y2;
                y2 = tmp;
                dx = -dx;
                dy = -dy;
            }

            // After the swap dx is positive, so only dy's sign decides whether y climbs or falls.
            if (dy < 0)
            {
                step = -1;
            }

            // Each x step adds |dy| to the error, and once the total passes dx / 2 the line has
            // drifted half a pixel, so y moves one step and dx is taken back off. Tracing (0,0) to
            // (4,2): the error goes 2, then 4, which passes 2, so y becomes 1 and the error drops
            // to 0; then 2, then 4 again, so y becomes 2. The points are (0,0), (1,0), (2,1),
            // (3,1), (4,2).
            int minorDelta = Math.abs(dy);
            int half = dx >> 1;
            int error = 0;
            int x = x1;
            int y = y1;
            // The loop fills only dx of the dx + 1 slots; the remaining one is written after the
            // loop with the exact endpoint.
            points = new short[dx + 1][2];

            for (int index = 0; index < dx; ++index)
            {
                // Writing to index dx - index mirrors the position, so the first point of a
                // swapped walk, which is the caller's end point, lands in the last slot.
                if (reversed)
                {
                    points[dx - index][0] = (short)x;
                    points[dx - index][1] = (short)y;
                }
                else
                {
                    points[index][0] = (short)x;
                    points[index][1] = (short)y;
                }

                ++x;

                // The comparison is strict, so an error exactly equal to half does not step. In
                // the (0,0) to (4,2) trace, the first y step comes on the second x step, not the
                // first.
                if ((error += minorDelta) > half)
                {
                    error -= dx;
                    y += step;
                }
            }
        }
        else
        {
            // Steep branch: the same algorithm with x and y exchanged. A line with negative dy is
            // swapped so that y always increases during the walk.
            if (dy < 0)
            {
                reversed = true;
                int tmp = x1;
                x1 = x2;
                x2 = tmp;
                tmp = y1;
                y1 = y2;
                y2 = tmp;
                dx = -dx;
                dy = -dy;
            }

            // After the swap, dx's sign alone sets the x direction.
            if (dx < 0)
            {
                step = -1;
            }

            // Here |dx| feeds the error on each y step and dy / 2 is the threshold. For an exact
            // diagonal such as (0,0) to (3,3), the error of 3 passes 1 on every step, so x moves
            // each time and the result is (0,0), (1,1), (2,2), (3,3).
            int minorDelta = Math.abs(dx);
            int half = dy >> 1;
            int error = 0;
            int x = x1;
            int y = y1;
            // dy + 1 slots. A zero-length line gets one slot, the loop does not run, and that slot
            // receives the endpoint below.
            points = new short[dy + 1][2];

            for (int index = 0; index < dy; ++index)
            {
                if (reversed)
                {
                    points[dy - index][0] = (short)x;
                    points[dy - index][1] = (short)y;
                }
                else
                {
                    points[index][0] = (short)x;
                    points[index][1] = (short)y;
                }

                ++y;

                // Same strict threshold as in the shallow branch, with dy taken back off when it
                // is passed.
                if ((error += minorDelta) > half)
                {
                    error -= dy;
                    x += step;
                }
            }
        }

        // Fills the slot the loop left empty with the exact endpoint, so the ends never depend on
        // accumulated rounding. After a swap, (x2, y2) holds the caller's start point, which
        // belongs at index 0. For (4,2) to (0,0), the walk writes (0,0), (1,0), (2,1), (3,1) into
        // slots 4 down to 1 and then puts (4,2) in slot 0.
        if (reversed)
        {
            points[0][0] = (short)x2;
            points[0][1] = (short)y2;
        }
        else
        {
            points[points.length - 1][0] = (short)x2;
            points[points.length - 1][1] = (short)y2;
        }

        // The array has max(|dx|, |dy|) + 1 rows. Coordinates are stored as short, so values
        // outside the short range wrap when cast.
        return points;
    }
}
