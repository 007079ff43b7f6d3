[
{"site":"News One","title":"Markets open higher","url":"http://news-one.example/markets","date":"2026-12-25 08:00"},
{"site":"News Two","title":"Storm reaches the coast","url":"http://news-two.example/storm","date":"2026-12-25 07:30"},
{"site":"News Three","title":"Link withdrawn","url":"","date":"2026-12-25 07:00"},
{"site":"News One","title":"Rail strike ends","url":"http://news-one.example/rail","date":"2026-12-25 06:30"},
{"site":"News Two","title":"New bridge opens","url":"http://news-two.example/bridge","date":"2026-12-25 06:00"},
{"site":"News Three","title":"Snow in the hills","url":"http://news-three.example/snow","date":"2026-12-25 05:30"}
]
