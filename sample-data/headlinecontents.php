[
{"site":"News One","title":"Markets open higher","url":"http://news-one.example/markets","date":"2026-12-25 08:00"},
{"site":"News Two","title":"Storm reaches the coast","url":"http://news-two.example/storm","date":"2026-12-25 07:30"},
{"site":"News Three","title":"Link withdrawn","url":"","date":"2026-12-25 07:00"}
]
