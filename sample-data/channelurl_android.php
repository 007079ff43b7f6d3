{"result":{"channnel_list":[
{"channel_name":"Sample News One","channel_live_url":"http://media.example/one/live.m3u8","channnel_icon_url":"http://media.example/icon.png","youtube_id":"UCsampleone","channel_info":"Round-the-clock headlines.","channel_web_url":"http://news-one.example/"},
{"channel_name":"Sample News Two","channel_live_url":"http://media.example/two/stream.php","channnel_icon_url":"http://media.example/icon.png","youtube_id":"UCsampletwo","channel_info":"Business and markets.","channel_web_url":"http://news-two.example/"},
{"channel_name":"Sample News Three","channel_live_url":"http://media.example/three/live.mp4","channnel_icon_url":"http://media.example/icon.png","youtube_id":"UCsamplethree","channel_info":"World and weather.","channel_web_url":"http://news-three.example/"}
]}}
