"""Stand-in for the city-data download server, an outside server that can't be had here.
Serves cities.txt beside this file (one "code,name" line each) at http://localhost:8765/cities.txt,
the address CityDataLoader.DOWNLOAD_URL names."""
import functools, http.server, os

handler = functools.partial(http.server.SimpleHTTPRequestHandler, directory=os.path.dirname(os.path.abspath(__file__)))
http.server.ThreadingHTTPServer(("127.0.0.1", 8765), handler).serve_forever()
